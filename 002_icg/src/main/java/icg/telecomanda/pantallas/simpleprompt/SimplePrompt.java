/*
 * Shows a modal accept/cancel prompt whose texts come from Intent extras, with an optional
 * countdown that accepts by itself when it runs out. The static ask packs the texts and timeout
 * into a Bundle, starts this activity through Robot and turns the result code into a call on
 * ISimplePromptResult. onCreate reads the extras, builds the views and registers listeners. The
 * first global layout pass sizes the popup, places the views and starts the countdown thread. That
 * thread posts one UI update per second and accepts when the count drops below zero; the back key
 * and onDestroy interrupt it.
 */
package icg.telecomanda.pantallas.simpleprompt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.complex.popup.SimpleDialog;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.simpleprompt.layout.SimplePromptLayoutController;
import icg.telecomanda1.R;

public class SimplePrompt extends TelecomandaActivity
{
	/**
	 * Bundle keys written by ask and read in onCreate and createContent; RESULT keys the boolean
	 * put in the returned Intent.
	 */
	public final static String TEXT_MESSAGE="message";
	public final static String TEXT_TITLE="title";
	public final static String TEXT_ACEPTAR="textaceptar";
	public final static String TEXT_ACEPTAR_TIMEOUT="textaceptartimeout";
	public final static String TEXT_CANCELAR="textcancelar";
	public final static String RESULT="result";
	public final static String TIMEOUT="timeout";
	
        @Inject
        private SimplePromptLayoutController layout;
	private EditText message;
	private EditText title;
	private TextView aceptar;
	private TextView cancelar;
	private SimpleDialog popup;
	/**
	 * Layout passes repeat, so this flag keeps popup sizing, view placement and the thread start
	 * to the first pass.
	 */
	private boolean init = false;
	/**
	 * Created in registerEvents but started only when secondsTimeout is above zero; interrupting a
	 * thread that never started has no effect.
	 */
	private Thread timeout;
	private String positiveText;
	private String positiveTextTimeout;
	/**
	 * Read from the TIMEOUT extra and decremented on the UI thread once per tick; zero or below
	 * means no countdown.
	 */
	private int secondsTimeout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//La animación pasada en el parámetro es aplicada a la pantalla
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		//Asignacion del color de fondo
		setBackgroundColor(0xffffff);
		//Teclado oculto
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		//Lectura de la petición de principio
		positiveText = getIntent().getExtras().getString(TEXT_ACEPTAR);
		// getExtras() must not be null here; ask always supplies every key read in this activity.
		secondsTimeout = getIntent().getExtras().getInt(TIMEOUT);
		positiveTextTimeout = getIntent().getExtras().getString(TEXT_ACEPTAR_TIMEOUT);
		//Creamos el contenido
		createContent();
		//Registramos los eventos
		registerEvents();
		//Asignación de layout
		applyLayout();
	}
	
	private void createContent() 
	{
		addView(popup = new SimpleDialog());
		
		addView(title=new EditText(this));
		addView(message = new EditText(this));
		addView(aceptar = new TextView(this));
		addView(cancelar = new TextView(this));
		
		//Según si está habilitado el timeout añadiremos mas mensaje al botón aceptar
		if (secondsTimeout > 0)
			aceptar.setText(positiveText + " " + String.format(Messages.messages.getString("Segundos"), secondsTimeout) );
		else
			aceptar.setText(positiveText);
		aceptar.setBackgroundResource(R.drawable.aceptar);
		aceptar.setGravity(Gravity.CENTER);
		aceptar.setTextColor(Color.WHITE);
		
		cancelar.setBackgroundResource(R.drawable.cancelar);
		cancelar.setText(getIntent().getExtras().getString(TEXT_CANCELAR));
		cancelar.setGravity(Gravity.CENTER);
		cancelar.setTextColor(Color.WHITE);
		
		title.setTextColor(Color.WHITE);
		title.setBackgroundResource(R.drawable.modal_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setText(getIntent().getExtras().getString(TEXT_TITLE));
		title.setEnabled(false);
		title.setPadding(0, 0, 0, 0);
		title.setGravity(Gravity.CENTER);
		title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
                // The id lets registerEvents find this view through the decor view, so it must be
                // set before registerEvents runs.
                message.setId(100);
		message.setText(getIntent().getExtras().getString(TEXT_MESSAGE));
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		message.setTextColor(Color.WHITE);
		message.setBackgroundColor(0xffffff);
		message.setEnabled(false);
		message.setPadding(0, 0, 0, 0);
	}

	private void registerEvents() 
	{
            // Down swaps in the hover drawable and up restores it. Returning true consumes every
            // event, so lifting outside the button cancels the press.
            aceptar.setOnTouchListener(new View.OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) 
                    {
                            v.performClick();
                            
                            switch (event.getAction()) 
                            {
                            case MotionEvent.ACTION_DOWN:
                                    aceptar.setBackgroundResource(R.drawable.aceptar_hover);
                                    break;
                            case MotionEvent.ACTION_UP:
                                    aceptar.setBackgroundResource(R.drawable.aceptar);
                                    
                            	    float x=event.getX();
                            	    float y=event.getY();
                            	    
                            	    // Responds only if the finger lifts inside the view's bounds;
                            	    // on a 100 by 50 button, lifting at (120, 20) has x past the
                            	    // width, so nothing happens.
                            	    if (y <= v.getHeight() && y >= 0 && x <= v.getWidth() && x >= 0)
                    					respond(true);
                                    
                                    break;
                            default:
                                    break;
                            }

                            return true;
                    }
            });

            // Mirrors the accept listener but answers false, which ends with RESULT_CANCELED.
            cancelar.setOnTouchListener(new View.OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                            v.performClick();
                            
                            switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                    cancelar.setBackgroundResource(R.drawable.cancelar_hover);
                                    break;
                            case MotionEvent.ACTION_UP:
                                    cancelar.setBackgroundResource(R.drawable.cancelar);
                                    
                            	    float x=event.getX();
                            	    float y=event.getY();
                            	    
                            	    if (y <= v.getHeight() && y >= 0 && x <= v.getWidth() && x >= 0)
                            	    	respond(false);
                                    
                                    break;
                            default:
                                    break;
                            }

                            return true;
                    }
            });
            
	    final int activityRootViewId = message.getId();  
    	    final View activityRootView = getWindow().getDecorView().findViewById(activityRootViewId);
    	    // The global layout callback runs after views are measured, so sizes are known when
    	    // the popup and controls are placed.
    	    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
    	    {
    	        @Override
    	        public void onGlobalLayout() 
    	        {
    	            if (!init)
    	            {	
    	            	// Must run before getPopupBox, which reads the height worked out here from
    	            	// the title, the message and whether a countdown is shown.
    	            	layout.setPopupHeight(title, message, secondsTimeout > 0);
    	            	
    	                popup.setBox(layout.getPopupBox());
    				    popup.show();

    				    layout.layTitle(title);
				    	layout.layMessage(message);
				    	layout.layAceptar(aceptar);
				    	layout.layCancelar(cancelar);
    				    layout.lay(popup); 
    	            
    	            	//Se lanza el thread si hay contador (no es -1)
    	            	if (secondsTimeout > 0)
    	            		timeout.start();
    	                
    	                init = true;
    	            }
    	        }
    	    });
    	    
    	    timeout = new Thread(new Runnable() 
    	    {
    			@Override
    			public void run() 
    			{
				// Each pass posts an update and sleeps one second, while the decrement happens on
				// the UI thread. Starting from 3, the label shows 3, 2 and 1, then the timeout
				// text as the count reaches -1, and the loop exits after about four seconds.
				while (secondsTimeout >= 0)
				{
					try 
					{
						if (!Thread.currentThread().isInterrupted())
						{
							updateTimeoutSeconds();
							Thread.sleep(1000);
						}
						else
							break;
					} 
					catch (InterruptedException e) 
					{
						// Sleep clears the interrupt flag when it throws; setting it again makes
						// the next check break out of the loop.
						e.printStackTrace();
						//Restauramos la marca de interrupción para salir del bucle
						Thread.currentThread().interrupt();
					}
				}
				
				//Nos aseguramos que el thread está en vivo, que ha terminado el contador y no hemos actualizado la UI
				if (!Thread.currentThread().isInterrupted() && secondsTimeout < 0)
					respondThread(true);//El thread no está en el UI
			}
		});
	}
        
    /**
     * Both branches decrement. The last tick, where secondsTimeout is 0, shows positiveTextTimeout
     * with "..." instead of the remaining seconds.
     */
    private void updateTimeoutSeconds()
    {
	    runOnUiThread(new Runnable()
	    {
			@Override
			public void run() {
				//Mirar si debe de cerrar el prompt o actualizar
				if (secondsTimeout-1 < 0)
				{
					aceptar.setText(positiveTextTimeout + "...");
					secondsTimeout--;
				}
				else
				{
					aceptar.setText(positiveText + " " + String.format(Messages.messages.getString("Segundos"), secondsTimeout));
					secondsTimeout--;
				}
			}
	    });
    }
    
	/**
	 * Runs on the UI thread and disables both buttons first, so a tap cannot also respond once the
	 * countdown has answered.
	 */
	private void respondThread(final boolean answer)
	{
		runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				//Deshabilitamos los botones
				aceptar.setEnabled(false);
				cancelar.setEnabled(false);
				
				respond(answer);
			}
		});
	}
	
	/**
	 * An accept sends RESULT_OK with an Intent whose RESULT extra is only ever true; a cancel
	 * sends RESULT_CANCELED with no data, and ask's listener calls onCanceled for it.
	 */
	private void respond(boolean answer)
	{	
		if (answer == true)
		{
			Intent in=new Intent();
			in.putExtra(RESULT, answer);
			
			//Resultado de aceptación
			this.setResult(Activity.RESULT_OK, in);
		}
		else
		{
			//Si es por botón cancel añadimos el "Result cancel"
			setResult(Activity.RESULT_CANCELED);
		}
		
		//Finalizamos la activity
		finish();
		//Animación establecemos la actual Activity
		overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result=false;
		
		// Interrupts the countdown before closing so it cannot also accept; returns true so the
		// key is consumed and reports a cancel.
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			timeout.interrupt();
			//Resultado por defecto
			setResult(Activity.RESULT_CANCELED);
			//Finalizamos la activity
			finish();
			//Animación establecemos la actual Activity
			overridePendingTransition(R.anim.stay, R.anim.zoom_out);
			
			result=true;
		}
		else
			result=super.onKeyDown(keyCode, event);
		
		return result;
	}

	/**
	 * Callback for ask: onResult is required, and onCanceled, empty by default, runs for cancel or
	 * back.
	 */
	public abstract static class ISimplePromptResult
	{
		public abstract void onResult(boolean result);
		public void onCanceled(){}
	}
	
	/**
	 * A null text becomes an empty message; a null result ignores the outcome; a timeout of zero
	 * or less shows no countdown.
	 */
	public static final void ask(String title, String text, String positiveText, String negativeText, int timeout, String positiveTextTimeout, final ISimplePromptResult result)
	{
		if (text == null)
			text = "";
		
		IOnActivityResponseListener listener = new IOnActivityResponseListener() 
        {
			@Override
			public void onActivityResponse(int resultCode, Intent data) 
			{
                if (result != null)
                {
	                if (resultCode == Activity.RESULT_OK)
	                {
	                	// Data is present for RESULT_OK because respond always attaches an Intent
	                	// in that case.
	                	boolean answer = data.getExtras().getBoolean(SimplePrompt.RESULT);
	                	result.onResult(answer);
	                }
	                else
	                	result.onCanceled();
                }
			}
        };

        // Robot comes from the Guice injector and receives the activity class, the Bundle and the
        // listener.
        Robot robot = InjectorAccess.getInjector().getInstance(Robot.class);

        Bundle parameters = new Bundle();
        parameters.putString(TEXT_TITLE, title);
        parameters.putString(TEXT_MESSAGE, text);
        parameters.putString(TEXT_ACEPTAR, positiveText);
        parameters.putString(TEXT_CANCELAR, negativeText);
        parameters.putString(TEXT_ACEPTAR_TIMEOUT, positiveTextTimeout);
        parameters.putInt(TIMEOUT, timeout);

        robot.request(SimplePrompt.class, parameters, listener);
	}
	
        /**
         * Left empty because placement happens in the global layout listener once sizes are known.
         */
        @Override
        protected void layout()
        {
            
        }
        
        @Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Stops a running countdown so it ends its loop without responding after the activity is
		// destroyed.
		timeout.interrupt();
	}
}
