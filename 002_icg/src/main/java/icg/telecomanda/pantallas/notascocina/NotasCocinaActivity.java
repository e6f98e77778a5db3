/*
 * Screen that lists the kitchen notes of one service and closes on Cancel or Back. navigate stores
 * the service code and the full note list in static fields and then starts the activity. onCreate
 * reads those fields to fill the list with only the matching notes. The toolbar's command 1 and
 * the Back key both finish the screen with RESULT_OK.
 */
package icg.telecomanda.pantallas.notascocina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.NotaCocinaHotel;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.notascocina.layout.ListaInfoNotasCocina;
import icg.telecomanda.pantallas.notascocina.layout.NotasCocinaLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class NotasCocinaActivity extends TelecomandaActivity implements OnCommandListener
{
	private MainMenuNotasCocina menu;
	public ListaInfoNotasCocina panelInfo;
	private NotasCocinaLayoutController layout;
	/**
	 * Only navigate sets these. onCreate relies on them, so navigate must run before the activity
	 * is created. If notasCocina is null, getNotasServicio returns an empty list.
	 */
	public static int codServicio;
	public static List<NotaCocinaHotel> notasCocina;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.lock, R.anim.stay);
		setContentView(R.layout.notas_cocina);
		
		// CreateContent must run first, because RegisterEvents uses the menu it looks up.
		CreateContent();
		RegisterEvents();
		applyLayout();
	}
	
	private void CreateContent()
	{
		menu = (MainMenuNotasCocina) findViewById(R.id.main_menu_notas_cocina);
		panelInfo = (ListaInfoNotasCocina) findViewById(R.id.lista_info_notas_cocina);
		panelInfo.setNotasCocina(getNotasServicio());
	}

	/**
	 * Keeps the notes whose code equals codServicio; e.g. notes with codes 3, 5, 3 and codServicio
	 * 3 give the first and third. It returns an ArrayList, which
	 * ListaInfoNotasCocina.setNotasCocina casts to.
	 */
	private List<NotaCocinaHotel> getNotasServicio() {
		List<NotaCocinaHotel> notasServicio = new ArrayList<NotaCocinaHotel>();
		if (notasCocina == null)
			return notasServicio;
		for(NotaCocinaHotel nota: notasCocina )
			if(nota.getCodServicio()==codServicio)
				notasServicio.add(nota);
		return notasServicio;
	}

	private void RegisterEvents()
	{
		menu.setOnCommandListener(this);
	}
	
	@Override
	protected void layout()
	{
		NotasCocinaLayoutController layout = new NotasCocinaLayoutController();
		layout.lay(menu);
		layout.lay(panelInfo);
	}
	
	public static void navigate(Activity activity, int requestCode, int codServicio, List<NotaCocinaHotel> notasCocina)
	{
		NotasCocinaActivity.codServicio = codServicio;
		NotasCocinaActivity.notasCocina = notasCocina;
		Intent intent = new Intent(activity, NotasCocinaActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCommand(Object sender, int command)
	{
		switch(command)
		{
			case 1:
				setResult(RESULT_OK);
				finish();
                // Reverses the lock/stay animation used when the screen opens. It is called right
                // after finish so that it applies to this closing transition.
                overridePendingTransition(R.anim.stay, R.anim.unlock);
				break;
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
    		// Back goes through the Cancel path, so it also returns RESULT_OK instead of the
    		// default canceled result.
    		this.onCommand(null, 1);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
