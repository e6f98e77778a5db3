/*
 * Configuration tab showing the app version, a debug-logging toggle and the log folder path.
 * onCreate binds to the parent ConfigActivity1 first, because every control reads and writes
 * through parentConfigActivity.controller. The version and path labels are created empty and are
 * filled only when updateScreenInfo runs. The checkbox writes straight to the controller on every
 * change.
 */
package icg.telecomanda.pantallas.config.tabs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.messages.Messages;

public class TabAcercaDe extends TabConfigBase{

    //item form
    private TextView LVersion;
    private TextView LPathLog;
    private Form form;
    private CheckBox chLogDebug;

    public static Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before createContent, which dereferences parentConfigActivity to read the
        // current log setting.
        setParentActivity(ParentActivity.ConfigActivity);
        createContent();
        // Publishes the live tab instance through a static field.
        activity = (TabConfigBase) this;
    }

    @Override
    protected void onDestroy() {
        if (activity == this)
            activity = null;
        super.onDestroy();
    }

    //region crear controles
    private void createContent(){

        form = new Form(this, null);
        form.setFocusable(true);
        form.setFocusableInTouchMode(true);
        form.setBackgroundColor(0xFFEFEFEF);
        setContentView(form, new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //leyendas
        TextView formLabel = form.addLabel(9999, 20, 20, "", 400);
        this.LVersion = formLabel;
        LVersion.setTextColor(Color.GRAY);
        LVersion.setTextSize(16);

        //check log.
        chLogDebug = new CheckBox(this,null);
        chLogDebug.setTextColor(Color.BLACK);
        chLogDebug.setText(Messages.messages.getString("LogDebug"));
        chLogDebug.setChecked(parentConfigActivity.controller.getConfig().isLogDebug());
        chLogDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning logging on also asks the parent for storage write permission; turning it
                // off only stores the flag.
                parentConfigActivity.controller.setLogDebug(isChecked);
                if (isChecked)
                    parentConfigActivity.CheckPermissionsWriteStorage();

            }
        });
        form.addCustomView(9998,15, 60, chLogDebug);

        //leyendas log
        TextView formLabelLog = form.addLabel(9997, 30, 100,"",400);
        this.LPathLog = formLabelLog;
        LPathLog.setTextColor(Color.DKGRAY);
        LPathLog.setTextSize(10);
        LPathLog.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);

        setContentView(form);
    }

    public void updateScreenInfo(){
        LVersion.setText(Messages.messages.getString("Version") + " : " + parentConfigActivity.controller.getVersion());
        // Shows the controller's external path with /logs/ appended, e.g. /data/x becomes
        // /data/x/logs/.
        LPathLog.setText(parentConfigActivity.controller.getExternalPath() + "/logs/");
    }
    //endregion

    @Override
    public void updateMessages() {
        // Rebuilds the version line with the current language's Version label.
        LVersion.setText(Messages.messages.getString("Version") + " : " + parentConfigActivity.controller.getVersion());
    }

    @Override
    public void updateValores() {

    }
}
