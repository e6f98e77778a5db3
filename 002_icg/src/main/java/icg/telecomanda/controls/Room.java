/*
 * Draws a room's floor plan on a SurfaceView and lets the user scroll it and tap tables. Each
 * RoomCell is drawn as a bitmap scaled to a grid: the cell size is the view size set by setSize
 * divided by the column and row counts set by setXY. Table-number labels, state marks and,
 * optionally, order-number badges are drawn on top. A background DrawThread paints a frame
 * whenever the repaint flag is set; touch drags shift the deltaX/deltaY offsets and set that flag,
 * and draw clears it. draw also stores each cell's screen rectangle on the RoomCell, and
 * GetMesaPorCoordenadas later uses these rectangles to turn a tap into a table number for the
 * listener.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.inject.Inject;

import icg.common.android.graphics.ScreenHelper;
import icg.common.guice.InjectorAccess;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.entities.RoomCell;
import icg.telecomanda.bussiness.entities.RoomConfig;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.types.ECellType;
import icg.telecomanda.pantallas.tables.tableswitch.ETableSwitchState;
import icg.telecomanda.pantallas.tables.tableswitch.TableSwitch;
import icg.telecomanda1.R;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

public class Room extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Static, so every Room instance shares these maps; each constructor clears and reloads them
	 * through initCellBitmaps.
	 */
	private final static Map<ECellType, Bitmap> cells = new EnumMap<ECellType, Bitmap>(ECellType.class);
	/**
	 * Holds the image for cells marked taken; types without their own taken image map to the
	 * normal bitmap, so both maps end up with the same keys.
	 */
	private final static Map<ECellType, Bitmap> takenCells = new EnumMap<ECellType, Bitmap>(ECellType.class);
	private RoomConfig room = null;
	private DrawThread thread = null;
	private int deltaX = 0;
	private int deltaY = 0;
	private float iniX = 0;
	private float iniY = 0;
	public int width = 0;
	public int height = 0;
	private int layoutWidth;
	private int layoutHeight;
	private OnTableSelectedListener Listener;
	private Date LastClick=new Date();
	@Inject
	private ValueEvent<Void> onPaint;
	@Inject
	private TableSwitch tableSwitch;
	@Inject
	private TelecomandaConfig configTelecomanda;

	/**
	 * Returns the largest X or Y grid coordinate among the room's non-null cells, for example 7
	 * for cells at x 3, 7 and 5. Only the cell's origin counts, not its span. When there is no
	 * room or the cell list is empty, it returns 22 for X and 15 for Y; when every cell sits at 0,
	 * it returns 0.
	 */
	public int getMaxCell(CellCord Cord) 
	{
		int Max = 0;

		if (room == null || room.getRoomCells().size() == 0) {
			if (Cord == CellCord.X)
				Max = 22;
			else
				Max = 15;
		}

		for (int i = 0; room != null && i < room.getRoomCells().size(); i++) {
			RoomCell cell = room.getRoomCells().get(i);

			if (cell != null)
				switch (Cord)
				{
				case X:
					if (cell.getX() > Max)
						Max = cell.getX();

					break;

				case Y:
					if (cell.getY() > Max)
						Max = cell.getY();

					break;
				}
		}
		
		return Max;
	}

	public enum CellCord {
		X, Y;
	}

	/**
	 * Injection runs first so onPaint, tableSwitch and configTelecomanda are set before any
	 * callback can reach draw. The paints are built once here and reused on every frame.
	 */
	public Room(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		InjectorAccess.inject(this);
		getHolder().addCallback(this);
		initCellBitmaps();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(ScreenHelper.convertFontSize(16));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(true);

		paintFaded = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintFaded.setAlpha(60);

		// Eight radii give all four corners a 3-pixel rounding; this one shape is shared by the
		// three ShapeDrawables below.
		float[] outerR = new float[] { 3, 3, 3, 3, 3, 3, 3, 3 };
		RoundRectShape r = new RoundRectShape(outerR, null, null);
		PaintRectMesa = new ShapeDrawable(r);
		PaintRectMesa.getPaint().setColor(0x75000000);
		PaintRectMesa.getPaint().setStyle(Paint.Style.FILL);

		PaintRectNumOrden = new ShapeDrawable(r);
		PaintRectNumOrden.getPaint().setColor(Color.rgb(16, 84, 36));
		PaintRectNumOrden.getPaint().setStyle(Paint.Style.FILL);

		PaintRectState = new ShapeDrawable(r);
		PaintRectState.getPaint().setColor(Color.rgb(255, 255, 255));
		PaintRectState.getPaint().setStyle(Paint.Style.FILL);

		PaintRectFondo = new Paint();
		PaintRectFondo.setColor(Color.BLACK);
		PaintRectFondo.setStyle(Paint.Style.FILL);

		pText = new Paint(Paint.ANTI_ALIAS_FLAG);
		pText.setColor(Color.rgb(153, 153, 153));
		pText.setTextSize(ScreenHelper.convertFontSize(20));
		
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

	}

	/**
	 * Decodes a normal image and, for table-like types, a taken image for every ECellType. A type
	 * with no case gets no entry, and draw then skips its cells because the map lookup returns
	 * null.
	 */
	private void initCellBitmaps() 
	{
		cells.clear();
		takenCells.clear();

		for (ECellType cellType : ECellType.values()) 
		{
			Bitmap normalBitmap = null;
			Bitmap takenBitmap = null;
			switch (cellType) 
			{
			case obmesa6v:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m6vco);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m6vc);
				break;
			case obmesa6H:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m6hco);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m6hc);
				break;
			case obmesa4r:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m4ro);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m4r);
				break;
			case obmesa2r:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m2vro);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m2vr);
				break;
			case obmesa2c:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m2vco);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m2vc);
				break;
			case obIglu:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_igluo);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_iglu);
				break;
			case obTienda:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_tieo);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_tie);
				break;
			case obsuelo1:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s1);
				break;
			case obsuelo2:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s2);
				break;
			case obsuelo3:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s3);
				break;
			case obsuelo4:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s4);
				break;
			case obsuelo5:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s5);
				break;
			case obsuelo6:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s6);
				break;
			case obsuelo7:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s7);
				break;
			case obsuelo8:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s8);
				break;
			case obsuelo9:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s9);
				break;
			case obsuelo10:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s10);
				break;
			case obsuelo11:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s11);
				break;
			case obsuelo12:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_s12);
				break;
			case obplanta1:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_p1);
				break;
			case obplanta2:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_p2);
				break;
			case obplanta3:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_p3);
				break;
			case obbarra1:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_b1);
				break;
			case obbarra2:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_b2);
				break;
			case obbarra3:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_b3);
				break;
			case obbarra4:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_b4);
				break;
			case obbarra5:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_b5);
				break;
			case obbarra6:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_b6);
				break;
			case obbarra7:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_b7);
				break;
			case obbarra8:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_b8);
				break;
			case obbarra9:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_b9);
				break;
			case obMesa2hr:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m2hro);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m2hr);
				break;
			case obMesa2hc:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m2hco);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_m2hc);
				break;
			case obMesaBillar1:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_mbillar100o);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_mbillar100);
				break;
			case obSurtidor1:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_surt50o);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_surt50);
				break;
			case obSurtidor2:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_surt100o);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_sur100);
				break;
			case obMesaGym:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_gym100o);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_gym100);
				break;
			case obCliente:
				takenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_clio);
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_cli);
				break;
			case obArbol:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_arb);
				break;
			case obArboles:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_arbs);
				break;
			case obSueloSurt:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_suelosurt);
				break;
			case obAscensor:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_asc);
				break;
			case obSueloGym:
				normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r_suelogym);
				break;
			}
			
			// Only decoded bitmaps are stored, so a lookup returns either a usable bitmap or null.
			if (normalBitmap != null)
				cells.put(cellType, normalBitmap);
			// Cells without their own taken image reuse the normal one
			if (takenBitmap != null)
				takenCells.put(cellType, takenBitmap);
			else if (normalBitmap != null)
				takenCells.put(cellType, normalBitmap);
	    }
	}

	/**
	 * Paints one frame straight away on the calling thread. Any exception from draw is swallowed
	 * so the locked canvas is still posted.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		Canvas canvas = holder.lockCanvas();

		try 
		{
			draw(canvas);
		} 
		catch (Exception e) 
		{
		}

		holder.unlockCanvasAndPost(canvas);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// The null check stops a second surfaceCreated from starting another thread before
		// surfaceDestroyed has cleared the first.
		if (thread == null)
		{
			thread = new DrawThread(holder, this);
			thread.setRunning(true);
			thread.start();
		}
	}

	/**
	 * Converts the requested size through ScreenHelper and stores it. draw and
	 * CheckRight/CheckBottom use width and height as the full plan size, and onMeasure reports
	 * them.
	 */
	public void setSize(int w, int h) 
	{
		width = ScreenHelper.getdpix(w);
		height = ScreenHelper.getdpiy(h);

		setMeasuredDimension(ScreenHelper.getdpix(w), ScreenHelper.getdpiy(h));
	}

	/**
	 * Replaces the plan being drawn and sets the repaint flag that the draw thread checks.
	 */
	public void setRoom(RoomConfig config) 
	{
		room = config;
		setRepaintNeeded(true);
		invalidate();
	}
	
	public void refrescarMesas() 
	{
		setRepaintNeeded(true);
		invalidate();
	}

	/**
	 * Ignores the parent's measure specs and always reports the size from setSize, which is 0×0
	 * until setSize is called.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		setMeasuredDimension(width, height);
	}

	private Paint textPaint;
	private Paint paintFaded;
	private ShapeDrawable PaintRectMesa;
	private ShapeDrawable PaintRectNumOrden;
	private ShapeDrawable PaintRectState;
	private Paint PaintRectFondo;
	private Paint pText;
	private AudioManager audioManager;

	/**
	 * Cell pixel size comes from integer division: for example, width 1100 with widthX 22 gives cw
	 * 50. A cell at x 3 with an X span of 2 and deltaX −40 then runs from left 110 to right 210.
	 * setXY must have set non-zero counts first.
	 */
	@Override
	public void draw(Canvas canvas) 
	{
		int ch = height / heightY;
		int cw = width / widthX;
		int left, top, right, bottom;
		
		// The offsets are copied once so the whole frame uses the same values, even if a touch
		// changes deltaX/deltaY while drawing is under way.
		int xdelta = deltaX, ydelta = deltaY;

		// The flag is cleared before drawing, so a touch that arrives during this frame sets it
		// again and the thread paints another frame.
		setRepaintNeeded(false);

		canvas.drawRect(0, 0, width, height, PaintRectFondo);
		canvas.drawColor(Color.rgb(238, 238, 238));

		if (room == null)
			return;

		// Cells are drawn in list order, so a later cell covers an earlier one where they overlap.
		for (int i = 0; i < room.getRoomCells().size(); i++) {
			RoomCell cell = room.getRoomCells().get(i);

		    Bitmap bitmap;
		    ECellType cellType = cell.getCellType();
			if (cell.isTaken()) 
			{
				bitmap = takenCells.get(cellType);
			} 
			else 
			{
				bitmap = cells.get(cellType);
			}

			if (bitmap != null) {

				left = (cell.getX() * cw) + xdelta;
				top = (cell.getY() * ch) + ydelta;

				right = left + (cellType.getXSpan() * cw);
				bottom = top + (cellType.getYSpan() * ch);

				// The screen bounds are stored for tap hit-testing; a cell without a bitmap keeps
				// whatever bounds it had before.
				cell.setLeft(left);
				cell.setBottom(bottom);
				cell.setTop(top);
				cell.setRight(right);
				
				// While the table switch is in FIRST, SPLIT or TOTAL, free cells are drawn with
				// alpha 60 so taken cells stand out.
				if ((tableSwitch.getState() == ETableSwitchState.FIRST ||
						tableSwitch.getState() == ETableSwitchState.SPLIT ||
						tableSwitch.getState() == ETableSwitchState.TOTAL) &&
						!cell.isTaken())
						drawFadedScaledBitmap(bitmap, canvas, new Rect(left, top, right, bottom));
					else
						drawScaledBitmap(bitmap, canvas, new Rect(left, top, right, bottom));
				
				// A non-empty state puts a 20×24 black box, centred on the cell, with the state
				// text in yellow.
				if (!cell.getState().isEmpty())
				{
					textPaint.setColor(Color.YELLOW);
					PaintRectState.getPaint().setColor(Color.rgb(0, 0, 0));
					
					int x = (right + left)/2 - 10;
					int y = (bottom + top)/2 - 12;
					
					Rect rect = new Rect(x, y, x + 20, y + 24);
					PaintRectState.setBounds(rect);
					PaintRectState.draw(canvas);
					canvas.drawText("" + cell.getState(), x + 9, y + 20, textPaint);
				}
				
				// textPaint is shared, so its colour is reset after the yellow state text before
				// the table label is drawn.
				textPaint.setColor(Color.WHITE);
				
				// A table number of 0 means the cell gets no label.
				if (cell.getTableNumber() != 0)
				{
					// Label colours follow a fixed priority: held orders, then a modified
					// subtotal, then a subtotal, then a note, then taken. A free table gets a
					// white label with black text.
					if (cell.getConOrdenesRetenidas())
						PaintRectMesa.getPaint().setColor(Color.argb(250, 166, 172, 175));
					else if (cell.getConSubtotalModif())
						PaintRectMesa.getPaint().setColor(Color.argb(250, 64,  20,  20));
					else if (cell.getConSubtotal())
						PaintRectMesa.getPaint().setColor(Color.argb(250, 185,  11,  54));
					else if (cell.getConNota())
						PaintRectMesa.getPaint().setColor(Color.argb(250, 180,  183,  60));
					else if (cell.isTaken())
						PaintRectMesa.getPaint().setColor(0xFF112C73);
					else
					{
						textPaint.setColor(Color.BLACK);
						PaintRectMesa.getPaint().setColor(Color.argb(250, 255, 255, 255));
					}
						
					DrawRoundedRect(textPaint, cell, left, top, canvas);
				}
			}
		}
		
		// The badges are drawn in a second pass after every cell, so a later cell's bitmap cannot
		// cover them.
		textPaint.setColor(Color.WHITE);
		if (configTelecomanda.getTerminalTypeSettings().isWorkWithTablesStateControl())
		{
			for (int i = 0; i < room.getRoomCells().size(); i++) 
			{			
				RoomCell cell = room.getRoomCells().get(i);
				ECellType cellType = cell.getCellType();
				
				
				if (cell.isTaken() && cell.getTableNumber() > 0)
				{
					left = (cell.getX() * cw) + xdelta;
					top = (cell.getY() * ch) + ydelta;
	
					right = cellType.getXSpan() * cw;
					bottom = cellType.getYSpan() * ch;
					
					// The order number badge sits right below the table number label
					float numTableWidth = textPaint.measureText("" + cell.getTableNumber());
					// The first rectangle matches the width of the table label measured with
					// textPaint; the order badge below starts 2 pixels under it, is 21 pixels
					// tall, and is as wide as the order-number text plus 8.
					Rect rect = new Rect(left + 5, 
							top + 5, left + 5 + (int) numTableWidth + 8,
							top + 25);
					numTableWidth = textPaint.measureText("" + cell.getOrdenActual());
					Rect rect2 = new Rect(rect.left, rect.bottom + 2, 
							rect.left + (int) numTableWidth + 8, rect.bottom + 23);
	
					PaintRectNumOrden.setBounds(rect2);
					PaintRectNumOrden.draw(canvas);
					canvas.drawText("" + cell.getOrdenActual(), rect2.left + ((int) numTableWidth + 8) / 2, rect2.top + 18, textPaint);
				}
			}
		}
	}

	protected void drawScaledBitmap(Bitmap bitmap, Canvas canvas, Rect dstRect) 
	{
		// Scales the whole source bitmap into dstRect; a null paint draws it fully opaque.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),  dstRect, null);
	}

	protected void drawFadedScaledBitmap(Bitmap bitmap, Canvas canvas, Rect dstRect) 
	{
		// Same as drawScaledBitmap, but uses paintFaded (alpha 60).
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),  dstRect, paintFaded);
	}

	/**
	 * ACTION_DOWN records both the drag anchor (iniX/iniY) and the press point (iniInicialX/Y).
	 * MOVE and UP add the finger travel since the last event to the offsets, clamp them and ask
	 * for a repaint. The compound assignment truncates to int: with deltaX 0, iniX 100 and x
	 * 130.7, deltaX becomes 30 before clamping.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		try 
		{			
			if (event.getAction() == MotionEvent.ACTION_UP) 
			{
				float x = event.getX();
				deltaX += (x - iniX);

				deltaX = CheckRight(deltaX);

				float y = event.getY();
				deltaY += (y - iniY);
				deltaY = CheckBottom(deltaY);

				setRepaintNeeded(true);

				iniX = x;
				iniY = y;
				
				// A release close to the press point counts as a tap
				if (Math.abs(iniInicialX - x) < 10 && Math.abs(iniInicialY - y) < 10)
				{
					// Uses the bounds stored by the most recent draw, so a tap hits what was last
					// painted.
					int mesa = GetMesaPorCoordenadas(event.getX(), event.getY());
				
						if (mesa != -1 && Listener != null) 
						{
							// The click sound plays on every tap on a table, even when the time
							// check below suppresses the callback.
							if (audioManager != null)
								audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
							// Taps on tables within 1500 ms of the last delivered one are dropped,
							// so the listener sees at most one selection per 1.5 seconds.
							if(new Date().getTime()-LastClick.getTime()>=1500)
							{
								LastClick=new Date();
								Listener.onTableSelected(mesa);
							}
						} 							
				} 									
			} 
			else if (event.getAction() == MotionEvent.ACTION_MOVE) 
			{
				float x = event.getX();
				deltaX += (x - iniX);

				deltaX = CheckRight(deltaX);

				float y = event.getY();
				deltaY += (y - iniY);

				deltaY = CheckBottom(deltaY);

				setRepaintNeeded(true);

				iniX = x;
				iniY = y;
				
			} 
			else if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				iniX = event.getX();
				iniInicialX = event.getX();

				iniY = event.getY();
				iniInicialY = event.getY();
			}

			// Returning true keeps the rest of the gesture coming to this view; if an exception
			// occurs, it is printed and false is returned.
			return true;
		} 

		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return false;
	}

	private float iniInicialX; 
	private float iniInicialY;
	
	public void setTableSelectedListener(OnTableSelectedListener listener) 
	{
		Listener=listener;
	}

	/**
	 * Returns the number of the first cell, in list order, whose stored bounds contain the point
	 * (edges included), that is a table according to isMesa, and whose number is not −1; otherwise
	 * returns −1. Where cells overlap, the earlier cell in the list wins, even though it is drawn
	 * underneath. A null room throws, and onTouchEvent catches it.
	 */
	private int GetMesaPorCoordenadas(float x, float y) 
	{
		for (RoomCell cell : room.getRoomCells()) 
		{
			if (cell.getLeft() <= x && x <= cell.getRight()
					&& cell.getTop() <= y && y <= cell.getBottom()) 
			{
				if (cell.getTableNumber() != -1 && cell.isMesa())
					return cell.getTableNumber();
			}
		}
		return -1;
	}

	/**
	 * The offset is never positive, so the plan cannot be dragged right past its left edge. Once
	 * the visible right edge passes the plan width plus a 70-unit margin, the offset is pinned.
	 * For example, with width 1000, a 70-pixel margin and screenWidth 800, widthRoom is 1070;
	 * deltaX −300 gives 300 + 800 ≥ 1070, so deltaX becomes −270, or 0 if the plan fits within
	 * layoutWidth.
	 */
	private int CheckRight(int deltaX) 
	{
		if (deltaX > 0) 
			deltaX = 0;
		else 
		{
			int widthRoom = (width + ScreenHelper.getdpix(70));
			
			if (-deltaX + ScreenHelper.screenWidth >= widthRoom) 
			{
				widthRoom = width	+  ScreenHelper.getdpix(70);

				if (widthRoom > layoutWidth)
					deltaX = -(widthRoom	- ScreenHelper.screenWidth);
				else
					deltaX = 0;
			}
		}

		return deltaX;
	}

	/**
	 * Works like CheckRight for the vertical offset, except that the visible height is
	 * screenHeight minus the converted 102, 28 and 90 values. The same subtraction is used both
	 * for the limit check and for the pinned offset.
	 */
	private int CheckBottom(int deltaY) 
	{
		if (deltaY > 0) 
			deltaY = 0;
		else 
		{
			int heightRoom = (height + ScreenHelper.getdpiy(70));
			
			if (-deltaY + ScreenHelper.screenHeight 
					- ScreenHelper.getdpiy(102) 
					- ScreenHelper.getdpiy(28) 
					- ScreenHelper.getdpiy(90) 
					>= heightRoom) 
			{
				heightRoom = (height + ScreenHelper.getdpiy(70));

				if (heightRoom > layoutHeight)
					deltaY = -(heightRoom	- ScreenHelper.screenHeight
									+  ScreenHelper.getdpiy(102)
									+  ScreenHelper.getdpiy(28)
									+  ScreenHelper.getdpiy(90));
				else
					deltaY = 0;
			}
		}

		return deltaY;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Stops the loop, then joins the thread, retrying on interrupt until it has exited.
		// Clearing the field lets the next surfaceCreated start a fresh thread.
		if (thread != null) 
		{
			thread.setRunning(false);
			boolean retry = true;
			while (retry) 
			{
				try 
				{
					thread.join();
					retry = false;
				} 
				catch (InterruptedException e) 
				{
					// we will try it again and again...
				}
			}

			thread = null;
		}
	}

	/**
	 * Loops while run is true and paints a frame only when the surface is valid and the repaint
	 * flag is set. It draws under the holder's lock and posts the canvas in finally, so a locked
	 * canvas is always released. Exceptions are swallowed and the loop carries on.
	 */
	class DrawThread extends Thread 
	{
		private SurfaceHolder surfaceHolder;
		private Room sala;
		private volatile boolean run = false;

		public DrawThread(SurfaceHolder surfaceHolder, Room panel) 
		{
			this.surfaceHolder = surfaceHolder;
			this.sala = panel;
		}

		public void setRunning(boolean run) 
		{
			this.run = run;
		}

		public SurfaceHolder getSurfaceHolder() 
		{
			return surfaceHolder;
		}

		@Override
		public void run()
		{
			while (run)
			{
				Canvas c = null;

				try 
				{
					if (surfaceHolder.getSurface().isValid() && isRepaintNeeded()) 
					{
						// lockCanvas(null) locks the whole surface, because draw repaints the full
						// background every frame.
						c = surfaceHolder.lockCanvas(null);

						synchronized (surfaceHolder) 
						{
							sala.draw(c);
						}
					}
				}
				catch (Exception e) 
				{

				} 
				finally
				{
					if (c != null) 
					{
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	public boolean isRepaintNeeded() 
	{
		return repaintNeeded;
	}

	/**
	 * The write is done under the view's monitor; onTouchEvent sets the flag to true and draw sets
	 * it to false.
	 */
	public void setRepaintNeeded(boolean repaint) 
	{
		synchronized (this)
		{
			repaintNeeded = repaint;
		}
	}

	private boolean repaintNeeded = true;
	/**
	 * Grid column and row counts set through setXY; draw divides the pixel size by them to get
	 * each cell's width and height.
	 */
	private int widthX, heightY;

	public void setXY(int x, int y) 
	{
		widthX = x;
		heightY = y;
	}

	/**
	 * layoutWidth/layoutHeight are compared with the plan size in CheckRight/CheckBottom to decide
	 * whether a pinned offset is negative or 0.
	 */
	public void setLayoutSize(int width, int height) 
	{
		layoutWidth = ScreenHelper.getdpix(width);
		layoutHeight = ScreenHelper.getdpiy(height);
	}

	public void addOnPaintEvent(IOnValueEventListener<Void> listener)
	{
		// Adds the listener to the injected onPaint event.
		this.onPaint.addListener(listener);
	}
	
	private final int MARGIN = 70;
	
	// Draws the table number on a rounded label in the top-left corner of the cell
	private void DrawRoundedRect(Paint pText, RoomCell cell, int left, int top, Canvas canvas) 
	{
		// The label sits 5 pixels right of the cell's left edge and runs from 3 to 25 pixels below
		// its top, with a width of the table-number text plus 9. The text is centred in it with
		// its baseline 4 pixels above the bottom. The caller must have set PaintRectMesa's colour
		// and the text paint's colour first.
		float numTableWidth;
		int extraLeft, extraTop, extraBottom;

			numTableWidth = pText.measureText("" + cell.getTableNumber());
			
			extraLeft = 5;
			extraTop = 3;
			extraBottom = 25;
		
		Rect r = new Rect(left + extraLeft, top + extraTop, 
				left + extraLeft + (int) numTableWidth + 9, 
				top + extraBottom);
		PaintRectMesa.setBounds(r);
		PaintRectMesa.draw(canvas);
		canvas.drawText("" + cell.getTableNumber(), left + extraLeft + ((int) numTableWidth + 8) / 2, top + extraBottom - 4, pText);
	}
}
