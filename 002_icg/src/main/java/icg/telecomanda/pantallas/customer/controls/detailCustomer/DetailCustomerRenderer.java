/*
 * Paints customer cards: a background drawable chosen by the filter field, then name, address,
 * postal code with city, and a phone line with an icon, plus a check mark when the customer is
 * selected. onActivityAbailable creates the paints and loads the bitmaps and drawables, so it must
 * run before either render method; until then those fields are null. The three-argument render
 * delegates to the four-argument one with ByName.
 */
package icg.telecomanda.pantallas.customer.controls.detailCustomer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;
import icg.telecomanda1.R;

public class DetailCustomerRenderer extends ARenderer<Customer>
{
    private TextPaint textPaint;
    private TextPaint textPaintTitulo;
    private Bitmap bmpPhone;
    
    private Drawable fondocliente;
    private Drawable fondotelefono;
    private Drawable fondoalias;
    private Drawable fondotarjeta;
    private Drawable fondonif;
    private Drawable fondocodigo;
    
    private Bitmap check;

    @Override
    public void onActivityAbailable(Activity activity)
    {
        super.onActivityAbailable(activity);

        // The title paint is dark grey, italic with fake bold, at size 17 scaled by
        // ScreenHelper.convertFontSize. The body paint below uses a lighter grey at 14, without
        // bold or italic.
        textPaintTitulo = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaintTitulo.setColor(0xFF414141);
        textPaintTitulo.setTextAlign(Paint.Align.LEFT);
        textPaintTitulo.setFakeBoldText(true);
        textPaintTitulo.setTextSize(ScreenHelper.convertFontSize(17));//17
        textPaintTitulo.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF787878);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(ScreenHelper.convertFontSize(14));//14

        bmpPhone=robot.getBitmap(R.drawable.telefono); 

        check=robot.getBitmap(R.drawable.checkgris);
        
        fondocliente=activity.getResources().getDrawable(R.drawable.paper_green);
        fondotelefono=activity.getResources().getDrawable(R.drawable.paper_blue);
        fondoalias=activity.getResources().getDrawable(R.drawable.paper_red);
        fondotarjeta=activity.getResources().getDrawable(R.drawable.paper_orange);
        fondonif=activity.getResources().getDrawable(R.drawable.paper_brown);
        fondocodigo=activity.getResources().getDrawable(R.drawable.paper_purple);
    }

    public void render(Customer object, Rect dst, IcgCanvas canvas, ESummaryCustomerType CampoFiltro)
    {
        Rect r;
        // px is the x where the phone text starts and the reference for placing the phone icon. py
        // is the name baseline offset from dst.top.
        int px=40,py=30;
        String s="";
        
        // The background and the check mark use dst inset by 5 on each side; for dst
        // (0,0,300,120), r is (5,5,295,115).
        r = new Rect(dst.left+5, dst.top+5, dst.right-5, dst.bottom-5);

        // Each filter value has its own drawable, sized to r before drawing; ByNone leaves the
        // area undrawn.
        switch (CampoFiltro)
        {
	        case ByName:
	    		fondocliente.setBounds(r);
	    		canvas.drawDrawable(fondocliente);
	        	break;
	
	        case ByPhone:
	    		fondotelefono.setBounds(r);
	    		canvas.drawDrawable(fondotelefono);
	    		break;
	    	
	        case ByAlias:
	    		fondoalias.setBounds(r);
	    		canvas.drawDrawable(fondoalias);
	    		break;
	    	
	        case ByCard:
	    		fondotarjeta.setBounds(r);
	    		canvas.drawDrawable(fondotarjeta);
	    		break;
	
	        case ByNif:
	    		fondonif.setBounds(r);
	    		canvas.drawDrawable(fondonif);
	    		break;
	        
	    	case ByCode:
	    		fondocodigo.setBounds(r);
	    		canvas.drawDrawable(fondocodigo);
	    		break;
	    	
	    	case ByNone:
	    		break;
        }
	    
		// Text baselines sit at dst.top plus 30, 52, 69 and 92 for the name, address, city line
		// and phones. The x values are absolute, not offset by dst.left, and only the phone line
		// starts at 40 instead of 20.
		canvas.drawText(object.getName(), 20, dst.top+py, textPaintTitulo);
		int addressY = 55 - 3;
		canvas.drawText(object.getAddress(), 20, dst.top+addressY, textPaint);
		int cityY = 77 - 8;
		canvas.drawText(object.getPostalCode()+" - "+object.getCity(), 20, dst.top+cityY, textPaint);
		int phoneY = 94 - 2;
		// Joins the non-empty phones with " - ": phones "111", "" and "333" give "111 - 333". Each
		// getter must return non-null, because equalsIgnoreCase is called on its result.
		if (!object.getPhone1().equalsIgnoreCase(""))
			s=s+object.getPhone1();
		
		if (!object.getPhone2().equalsIgnoreCase(""))
		{
			if (!s.equalsIgnoreCase(""))
				s=s+" - ";
			
			s=s+object.getPhone2();
		}

		if (!object.getPhone3().equalsIgnoreCase(""))
		{
			if (!s.equalsIgnoreCase(""))
				s=s+" - ";
			
			s=s+object.getPhone3();
		}
		
        // The icon is drawn at its own size, ending 5 left of px, with its top 16 above the phone
        // baseline. A 24-wide icon spans x 11 to 35, with its top at dst.top+76. It is drawn even
        // when no phone is set.
        canvas.drawBitmap(bmpPhone, 
        		null, 
        		new Rect(px-bmpPhone.getWidth()-5, dst.top+phoneY-16, px-5, dst.top+phoneY-16+bmpPhone.getHeight()), 
        		null);
			
	    canvas.drawText(s, px, dst.top+phoneY, textPaint);
	    
	    if (object.isSelected())
	    {
            // The check bitmap sits in the top-right corner of r, inside the 5-unit inset.
            canvas.drawBitmap(check, r.right-check.getWidth(), r.top, null);
	    }
    }

	@Override
	public void render(Customer object, Rect dst, IcgCanvas canvas)
	{
		// Without a filter argument, the ByName background is used.
		render(object, dst, canvas, ESummaryCustomerType.ByName);
	}

}
