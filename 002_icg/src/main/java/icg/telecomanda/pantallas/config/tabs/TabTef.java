/*
 * Shows two TEF payment terminal configurations, config1 and config2, as two TabTefConfig panels
 * stacked in one Form. The second panel is placed below the point where the first one ends, and
 * both share the form and the parent's configuration object. Form events, including the integer
 * events forwarded from the first panel, arrive in onFormEvent, which maps the control id to a
 * configuration and hands off to the parent activity. The screen refresh methods run with the form
 * listener detached and reattach it at the end.
 */
package icg.telecomanda.pantallas.config.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormEventType;
import icg.telecomanda.controls.form.OnFormEventListener;

public class TabTef extends TabConfigBase implements OnFormEventListener {

    /**
     * Set at the end of onCreate to the most recent instance; null before that and after it is
     * destroyed.
     */
    public static Activity activity;
    private Form form;
    private TabTefConfig configTef;
    private TabTefConfig configTef2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setParentActivity(ParentActivity.ConfigActivity);
        createContent();
        registerEvents();
        activity = this;
    }

    @Override
    protected void onDestroy() {
        if (activity == this)
            activity = null;
        super.onDestroy();
    }

    private void createContent() {
        form = new Form(this, null);
        form.setFocusable(true);
        form.setFocusableInTouchMode(true);
        form.setBackgroundColor(-1052689);
        this.setContentView(form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Each panel gets the shared form, its own TEF settings, the whole configuration and the
        // Baxi print setting for its configuration type.
        configTef = new TabTefConfig(this, form, parentConfigActivity.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1),
                parentConfigActivity.config, parentConfigActivity.getPrintBaxi(ETipoConfigTef.TipoConfigTef.config1), ETipoConfigTef.TipoConfigTef.config1);
        configTef2 = new TabTefConfig(this, form, parentConfigActivity.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2),
                parentConfigActivity.config, parentConfigActivity.getPrintBaxi(ETipoConfigTef.TipoConfigTef.config2), ETipoConfigTef.TipoConfigTef.config2);
        // createContent returns the vertical position where the first panel ends; if it returns
        // 400, the second panel starts at 435.
        int topChildLong = configTef.createContent(20);
        configTef2.createContent(topChildLong + 35);

        setContentView(form);
        // Passes false during construction, before registerEvents has attached any listener.
        updateScreenInfo(false);
    }

    private void registerEvents(){
        form.setOnFormEventListener(this);
        // Integer events from the first panel are forwarded with null sender, type and value, so
        // only the id matters in onFormEvent.
        configTef.addOnFormEvent(new IOnValueEventListener<Integer>() {
            @Override
            public void onEvent(Integer integer) {
                TabTef.this.onFormEvent(null, null, integer, null);
            }
        });
    }

    /**
     * Refreshes both panels, passing the flag on to each, with the form listener detached while
     * they update.
     */
    protected void updateScreenInfo(boolean addEventListener) {
        form.setOnFormEventListener(null);
        configTef.updateScreenInfo(addEventListener);
        configTef2.updateScreenInfo(addEventListener);
        form.setOnFormEventListener(this);
    }

    @Override
    public void updateScreenInfo() {
        form.setOnFormEventListener(null);
        // The Baxi print setting is read from the parent again before each panel refreshes, so the
        // panels show current values rather than those captured at construction.
        configTef.setBaxiPrint(parentConfigActivity.getPrintBaxi(ETipoConfigTef.TipoConfigTef.config1));
        configTef.updateScreenInfo();
        configTef2.setBaxiPrint(parentConfigActivity.getPrintBaxi(ETipoConfigTef.TipoConfigTef.config2));
        configTef2.updateScreenInfo();
        form.setOnFormEventListener(this);
    }

    @Override
    public void onFormEvent(Object sender, FormEventType eventType, int ID, Object value) {
        // Ids n belong to the first TEF configuration, ids n * 10 to the second one
        switch (ID) {
            case 24:
            case 240:
                // 24 selects config1 and 240 config2; every pair below follows the same n versus n
                // * 10 mapping.
                parentConfigActivity.onShowBlueToothDevicesPinPad(ID == 24 ? ETipoConfigTef.TipoConfigTef.config1 : ETipoConfigTef.TipoConfigTef.config2);
                break;
            case 26:
            case 260:
                parentConfigActivity.onShowBlueToothDevicesBaxi(ID == 26 ? ETipoConfigTef.TipoConfigTef.config1 : ETipoConfigTef.TipoConfigTef.config2);
                break;
            case 28:
            case 280:
                parentConfigActivity.onImpresionBaxi(ID == 28 ? ETipoConfigTef.TipoConfigTef.config1 : ETipoConfigTef.TipoConfigTef.config2);
                break;
            case 30:
            case 300:
                // Cases 30, 31 and 33 store environment 0, 1 and 3 directly on the chosen TEF
                // configuration.
                if (ID == 30)
                    parentConfigActivity.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setEnvironment(0);
                else
                    parentConfigActivity.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setEnvironment(0);
                UpdateGateway();
                break;
            case 31:
            case 310:
                if (ID == 31)
                    parentConfigActivity.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setEnvironment(1);
                else
                    parentConfigActivity.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setEnvironment(1);
                UpdateGateway();
                break;
            case 33:
            case 330:
                if (ID == 33)
                    parentConfigActivity.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setEnvironment(3);
                else
                    parentConfigActivity.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setEnvironment(3);
                UpdateGateway();
                break;
            case 36:
            case 360:
                parentConfigActivity.onPrintSizeBaxi(ID == 36 ? ETipoConfigTef.TipoConfigTef.config1 : ETipoConfigTef.TipoConfigTef.config2);
                break;
            case 39:
            case 41:
            case 390:
            case 410:
                // Both 39 and 41 select config1, and both 390 and 410 select config2.
                parentConfigActivity.onShowConfiguredDevices(ID == 39 || ID == 41 ? ETipoConfigTef.TipoConfigTef
                        .config1 : ETipoConfigTef.TipoConfigTef.config2);
                break;
            default:
                break;
        }
    }

    /**
     * Has an empty body, so the environment cases only change the stored environment value.
     */
    private void UpdateGateway() {
    }

	/**
	 * Empty: nothing on this tab is flushed to the controller or relabelled through these
	 * overrides.
	 */
	@Override
	public void updateValores() {
	}

	@Override
	public void updateMessages() {
	}
}
