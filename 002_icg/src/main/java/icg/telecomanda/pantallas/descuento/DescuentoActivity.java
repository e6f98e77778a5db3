/*
 * Shows a screen for editing a discount on an order total, keeping four linked values in step:
 * discount percentage, discount amount, net total and service charge. The static navigate stores
 * the total, percentage, charge and currency format in static fields, derives the discount amount
 * and net, then starts this activity for a result. onCreate builds the form, wires touch
 * listeners, lays it out and fills the boxes from those statics. Touching a box opens a
 * DoublePrompt, and its result recomputes the linked values before valorCampos redraws them. Menu
 * command 1 returns RESULT_CANCELED with the percentage as "DTO"; command 2 or the back key
 * returns RESULT_OK with no extras.
 */
package icg.telecomanda.pantallas.descuento;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.utilities.DoubleUtils;
import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.controls.descuento.DescuentoMainMenu;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.descuento.controls.layout.IDescuentoLayoutController;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda1.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DescuentoActivity extends TelecomandaActivity implements OnCommandListener, OnTouchListener {

    /**
     * These act both as the view ids given to the text boxes and as the switch keys in
     * GetValorString and changeValue; the ID_CARGO box exists only when the per-article service
     * charge setting is on.
     */
    private final static int ID_DTO=1, ID_TOTALDTO=2, ID_TOTALNETO=3,ID_CARGO=4;
    private DescuentoMainMenu menu;
    private Form form;
    @Inject private IDescuentoLayoutController layoutcontroller;
    private TextView dto, totalDto, totalNeto;
    /**
     * These are static so navigate can set them before the activity exists; they outlive the
     * instance, and the prompt callback rewrites them on every edit.
     */
    private static double descuento, totaldto, totalneto, total;
    /**
     * Snapshot of the charge taken in onCreate, so the charge can be restored after an edit has
     * set it to zero for a 100% discount or a zero net.
     */
    private double auxCargo=0;
    private static double cargo;
    private static DecimalFormat format;
    private TextView tvCargo;
    @Inject private TelecomandaConfig configTelecomanda;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.lock, R.anim.stay);
        createContent();
        registerEvents();
        applyLayout();

        // Has to run after navigate has filled cargo, since the snapshot is what later edits fall
        // back to.
        auxCargo = cargo;
        initTotal();
        Progress.dismiss();
    }

    private void createContent(){

        addView(menu = new DescuentoMainMenu());
        addView(form = new Form(this, null));

        TextView titulo;
        // When the charge row is shown it takes row 1 and the first 70 units, so the other labels
        // shift down by one row and 70 units.
        int y = 4;
        int rowIndex = 1;

        if (configTelecomanda.getTerminalTypeSettings().isCargoServicioArticulo()){
            titulo = form.addLabel(1, 8, y, Messages.messages.getString("Cargo"), 200);
            titulo.setTextSize(18);
            titulo.setTextColor(Color.BLACK);
            titulo.setEnabled(false);
            titulo.setTextIsSelectable(false);

            y += 70;
            rowIndex++;
        }

        titulo = form.addLabel(rowIndex++, 8, y, "% " + Messages.messages.getString("AskDiscount"), 200);
        titulo.setTextSize(18);
        titulo.setTextColor(Color.BLACK);

        titulo = form.addLabel(rowIndex++, 8, y+70, Messages.messages.getString("TotalDescuento"), 200);
        titulo.setTextSize(18);
        titulo.setTextColor(Color.BLACK);

        titulo = form.addLabel(rowIndex++, 8, y+140, Messages.messages.getString("TotalNeto"), 200);
        titulo.setTextSize(18);
        titulo.setTextColor(Color.BLACK);

        // x does for the text boxes what y does for the labels, moving by 70 when the charge box
        // comes first.
        int x = 25;

        if (configTelecomanda.getTerminalTypeSettings().isCargoServicioArticulo()){
            tvCargo = form.addTextBox(rowIndex++, 5, x, 300, true);
            tvCargo.setGravity(Gravity.END);
            tvCargo.setTextSize(20);
            tvCargo.setBackgroundResource(R.drawable.textbox);
            tvCargo.setFocusable(false);
            tvCargo.setId(ID_CARGO);

            x += 70;
        }

        // Not focusable, and given InputType.TYPE_NULL in registerEvents, so the soft keyboard
        // does not open; values are entered only through the prompt opened on touch.
        dto = form.addTextBox(rowIndex++, 5, x, 300, true);
        dto.setGravity(Gravity.END);
        dto.setTextSize(20);
        dto.setBackgroundResource(R.drawable.textbox);
        dto.setFocusable(false);
        dto.setId(ID_DTO);

        totalDto = form.addTextBox(rowIndex++, 5, x+70, 300, true);
        totalDto.setGravity(Gravity.END);
        totalDto.setTextSize(20);
        totalDto.setBackgroundResource(R.drawable.textbox);
        totalDto.setFocusable(false);
        totalDto.setId(ID_TOTALDTO);

        totalNeto = form.addTextBox(rowIndex++, 5, x+140, 300, true);
        totalNeto.setGravity(Gravity.END);
        totalNeto.setTextSize(20);
        totalNeto.setBackgroundResource(R.drawable.textbox);
        totalNeto.setFocusable(false);
        totalNeto.setId(ID_TOTALNETO);
    }

    /**
     * Turns a box id into display text: the percentage uses the default-locale number format plus
     * " %", and the amounts are parsed with the currency format from navigate and wrapped in
     * Amount; an unknown id gives Amount(0).
     */
    private String GetValorString(int id){
        String valor="";

        switch (id) {
            case ID_DTO:
                NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());

                // A value DoubleUtils treats as zero is made non-negative, so a negative zero is
                // not printed with a minus sign.
                if (DoubleUtils.isZero(descuento))
                    descuento = Math.abs(descuento);

                valor = formatter.format(descuento) + " %";
                break;
            case ID_TOTALDTO:
                valor = new Amount(Utils.parseDouble(totaldto, format)).toString();
                break;
            case ID_TOTALNETO:
                valor = new Amount(Utils.parseDouble(totalneto, format)).toString();
                break;
            case ID_CARGO:
                valor = new Amount(Utils.parseDouble(cargo, format)).toString();
                break;
            default:
                valor = new Amount(0).toString();
                break;
        }
        return valor;
    }

    /**
     * Redraws every box from the static values; tvCargo is null when the charge row was not
     * created.
     */
    private void valorCampos(){
        dto.setText(GetValorString(dto.getId()));
        totalDto.setText(GetValorString(totalDto.getId()));
        totalNeto.setText(GetValorString(totalNeto.getId()));

        if (tvCargo != null)
            tvCargo.setText(GetValorString(tvCargo.getId()));
    }

    private void registerEvents(){
        menu.setOnCommandListener(this);
        dto.setInputType(InputType.TYPE_NULL);
        totalDto.setInputType(InputType.TYPE_NULL);
        totalNeto.setInputType(InputType.TYPE_NULL);
        if (tvCargo != null)
            tvCargo.setInputType(InputType.TYPE_NULL);

        dto.setOnTouchListener(this);
        totalDto.setOnTouchListener(this);
        totalNeto.setOnTouchListener(this);

        if (tvCargo != null)
            tvCargo.setOnTouchListener(this);
    }

    @Override
    protected void layout(){
        layoutcontroller.lay(menu);
        layoutcontroller.lay(form, layoutcontroller.diContainerHeight());
    }


    /**
     * The cargo argument is a percentage of totalParcial plus total. For example total 50,
     * totalParcial 50, cargo 10 and dto 20 give a charge of 10, a discount amount of 10 and a net
     * of 50 - 10 + 10 = 50. currencySymbol is used as the DecimalFormat pattern.
     */
    public static void navigate(Activity activity, int requestcode, double total, double dto, double cargo, double totalParcial, String currencySymbol){
        Intent intent = new Intent(activity, DescuentoActivity.class);
        DescuentoActivity.total = total;
        DescuentoActivity.descuento = dto;
        DescuentoActivity.cargo = cargo * (totalParcial+total) /100 ;

        totaldto = descuento*total / 100;
        totalneto = total - totaldto + DescuentoActivity.cargo;

        format = new DecimalFormat(currencySymbol);
        activity.startActivityForResult(intent, requestcode);
    }


    @Override
    public void onCommand(Object sender, int command) {
        // Command 1 waits 200 ms on a Timer thread, then finishes with RESULT_CANCELED and the
        // current percentage under "DTO". Command 2 hides the keyboard and finishes with RESULT_OK
        // and no extras.
        if (command==1){

            final Timer timer = new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    timer.cancel();

                    Intent intent = new Intent();
                    intent.putExtra("DTO", descuento);
                    setResult(RESULT_CANCELED, intent);


                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.unlock);
                }
            },200);
        }
        else if (command==2){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dto.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.unlock);
        }
    }

    private void initTotal(){
        valorCampos();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to command 2, so it ends the screen the same way as that menu command and
        // returns RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCommand(null, 2);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Picks the current value of the touched box as the prompt's starting value, clears the
     * highlight from every box, highlights the touched one, and opens the prompt whose result
     * recomputes the linked values.
     */
    private void changeValue (View view) {

        final EditText edit = (EditText) view;
        Double auxAmount;

        switch (edit.getId()) {
            case ID_DTO:
                auxAmount = descuento;
                break;
            case ID_TOTALDTO:
                auxAmount=totaldto;
                break;
            case ID_TOTALNETO:
                auxAmount=totalneto;
                break;
            case ID_CARGO:
                auxAmount=cargo;
                break;
            default:
                auxAmount = 0.0;
        }

        dto.setBackgroundResource(R.drawable.textbox);
        totalDto.setBackgroundResource(R.drawable.textbox);
        totalNeto.setBackgroundResource(R.drawable.textbox);

        if (tvCargo != null)
            tvCargo.setBackgroundResource(R.drawable.textbox);

        edit.setBackgroundResource(R.drawable.textbox_select);
        DoublePrompt.ask(Messages.messages.getString("Propina"), auxAmount, new DoublePrompt.IDoublePromptResult() {

            @Override
            public void onResult(double value) {

                switch (edit.getId()){
                    // The percentage is clamped to 0..100, and a full discount drops the charge.
                    // For example, with total 80 and auxCargo 5, an entry of 150 becomes 100,
                    // giving charge 0, discount 80 and net 0; an entry of 25 gives charge 5,
                    // discount 20 and net 65.
                    case ID_DTO:
                        descuento=value;
                        if(descuento>100)
                            descuento=100;
                        if(descuento<0)
                            descuento=0;
                        cargo=(descuento==100) ? 0 : auxCargo;
                        totaldto=descuento*(total)/100;
                        totalneto=total-totaldto+cargo;

                        break;

                    // The amount is clamped to 0..total and the percentage is derived from it;
                    // with total 80, an entry of 20 gives 25%, charge auxCargo and net 60 +
                    // auxCargo.
                    case ID_TOTALDTO:
                        totaldto=value;
                        if (totaldto>total)
                            totaldto=total;
                        if (totaldto<0)
                            totaldto=0;

                        descuento=(total==0) ? 0 : totaldto/total*100;
                        cargo=(descuento==100) ? 0 : auxCargo;
                        totalneto=total-totaldto+cargo;
                        break;

                    // The percentage is worked back from the net with the charge included, and a
                    // zero net drops the charge. For example, total 80, auxCargo 5 and an entry of
                    // 60 give (80 - 60 + 5) / 80 * 100 = 31.25%, a discount of 25, and 80 - 25 + 5
                    // = 60 again.
                    case ID_TOTALNETO:
                        totalneto=value;

                        if(totalneto>(total+auxCargo))
                            totalneto=total+auxCargo;

                        if(totalneto<0)
                            totalneto=0;

                        cargo=(totalneto==0) ? 0 : auxCargo;
                        descuento=(total==0) ? 0 : ((total-totalneto+cargo)/total)*100;
                        totaldto=descuento*(total)/100;
                        break;

                    // The charge changes and becomes the new snapshot; the percentage and
                    // discount keep their previous values and the net is recomputed.
                    case ID_CARGO:
                        cargo=value;
                        auxCargo=cargo;
                        totalneto=total-totaldto+cargo;
                        break;
                }
                // Runs after every prompt result so all boxes, not only the edited one, show the
                // recomputed values.
                valorCampos();
            }
        });
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // performClick is called first for accessibility. The prompt opens only on ACTION_UP
        // inside the view bounds, and returning false leaves the event to the view's default
        // handling.
        view.performClick();

        View auxVi=view;
        float ventayIniX = event.getX();
        float ventayIniY = event.getY();

        // Only react when the finger is lifted inside the view bounds
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Event coordinates are relative to the view, so the bounds check drops a lift where
            // the finger slid outside the box before releasing.
            float ventayFinX = ventayIniX;
            float ventayFinY = ventayIniY;

            if (ventayFinY <= view.getHeight() && ventayFinY >= 0) {
                if (ventayFinX <= view.getWidth() && ventayFinX >= 0) {
                    changeValue(auxVi);
                }
            }
        }
        return false;
    }
}
