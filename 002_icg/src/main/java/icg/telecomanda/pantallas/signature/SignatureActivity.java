/*
 * Captures a signature drawn with the finger. OK stores the drawing in LargeDataRequestBitmap and
 * returns RESULT_CANCELED with its code in the FIRMA extra (-1 when nothing was drawn); cancel
 * returns RESULT_OK with no data; delete clears the drawing.
 */
package icg.telecomanda.pantallas.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.LargeDataRequestBitmap;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.signature.controls.SignatureMainMenu;
import icg.telecomanda.pantallas.signature.layout.SignatureLayoutController;
import icg.telecomanda1.R;

/**
 * Nothing is written to the saved state, so a recreated activity starts with an empty pad and a
 * visible placeholder.
 */
public class SignatureActivity extends TelecomandaActivity implements OnCommandListener
{
	@Inject
	private SignatureLayoutController layoutController;

	private SignatureMainMenu menu;
	private TextView info;
	private LinearLayout area;
	private SignatureView signature;
	private ImageView placeholder;

	/**
	 * Started for a result so the caller receives the FIRMA extra under its own requestCode.
	 */
	public static void navigate(Activity context, int requestCode)
	{
		Intent intent = new Intent(context, SignatureActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Zoom-in on entry; each exit path in onCommand plays the matching zoom-out.
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		// Views are created before applyLayout so they exist when the layout controller places
		// them.
		createContent();
		applyLayout();
	}

	private void createContent()
	{
		addView(menu = new SignatureMainMenu());
		menu.setOnCommandListener(this);

		addView(info = new TextView(this));
		info.setText(Messages.messages.getString("FirmaCliente"));
		info.setTextColor(Color.BLACK);
		info.setTextSize(18);
		info.setGravity(Gravity.CENTER);

		addView(area = new LinearLayout(this));
		area.setBackgroundColor(Color.WHITE);
		// The pad fills the white area, so a touch anywhere in it draws.
		area.addView(signature = new SignatureView(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		addView(placeholder = new ImageView(this));
		placeholder.setImageResource(R.drawable.firma_placeholder);
	}

	@Override
	protected void layout()
	{
		layoutController.lay(menu);
		layoutController.lay(info);
		layoutController.lay(area);
		layoutController.lay(placeholder);
	}

	@Override
	public void onCommand(Object sender, int command)
	{
		switch (command)
		{
		// The int that setLargeData returns stands for the bitmap in the extra; -1 marks an empty
		// pad.
		case 2: // OK
			Intent intent = new Intent();
			intent.putExtra("FIRMA", signature.isEmpty() ? -1 : LargeDataRequestBitmap.get().setLargeData(signature.getBitmap()));
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.zoom_out);
			break;
		case 1: // Cancel
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.zoom_out);
			break;
		case 3: // Delete
			signature.clear();
			// After clear, isEmpty is true again, so an OK now sends -1.
			placeholder.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Draws the finger's strokes and renders them into a bitmap on request.
	 */
	private class SignatureView extends View
	{
		/**
		 * One path holds every stroke; each touch-down opens a new contour in it.
		 */
		private final Path path = new Path();
		private final Paint paint = new Paint();

		public SignatureView(Context context)
		{
			super(context);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(4);
		}

		public boolean isEmpty()
		{
			return path.isEmpty();
		}

		public void clear()
		{
			path.reset();
			invalidate();
		}

		public Bitmap getBitmap()
		{
			// A view not laid out yet has width or height 0, which createBitmap rejects; Math.max
			// turns that into a 1x1 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// White first, so the black strokes sit on white rather than on transparent pixels.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
			return bitmap;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Multi-touch actions carry pointer bits and match no case, so they add nothing beyond
			// the redraw.
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// moveTo keeps a new stroke from being joined to the last one by a line.
				path.moveTo(event.getX(), event.getY());
				placeholder.setVisibility(View.INVISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// UP adds the lift point, so a tap without movement still leaves a zero-length
				// segment.
				path.lineTo(event.getX(), event.getY());
				break;
			}
			invalidate();
			// Returning true claims the gesture, so the MOVE and UP events keep coming here.
			return true;
		}
	}
}
