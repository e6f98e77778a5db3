/*
 * Inline check-in/check-out bar. It draws a rounded background, a title coloured by the current
 * target, a password label and an embedded PasswordTextBox. Soft keys go to the text box. When the
 * box reports a finished password, or when setState switches to CheckIn or CheckOut with text
 * already typed, the panel sends PasswordAvailable with the current target to its listener. Every
 * state change is reported as StateChanged. After a result is shown, a delayed task returns the
 * state to NoSpecified after 7 seconds unless a newer result or state change came first.
 */
package icg.telecomanda.pantallas.seller;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.controllers.sellersellection.EAuthenticationTarget;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.controls.OnPasswordAvailableListener;
import icg.telecomanda.controls.PasswordTextBox;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PasswordPanel extends IcgView implements OnPasswordAvailableListener {

    private Paint titlePaint;
    private Paint textPaint;
    private PasswordTextBox textBox;
    /**
     * The action the password is for. It picks the title and is sent with every event.
     */
    private EAuthenticationTarget state;
    /**
     * Renewed by setState and executeDelayedClose. The delayed task only resets the state if this
     * value is still in tooltipStack.
     */
    private UUID currentGuid;
    /**
     * Holds one entry per pending delayed close. The oldest entry is removed as each close fires.
     */
    private List<UUID> tooltipStack;
    /**
     * True after showResultTooltip(true) until the next key or reset. The next non-null key clears
     * it before being typed.
     */
    private boolean isShowingResult = false;
    private Seller currentSeller = new Seller();

    private OnCheckInPanelEventListener onCheckInPanelEventListener = null;
    ShapeDrawable drawableRect;


    public PasswordPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.titlePaint.setColor(0xff70a965);
        this.robot.setFont(titlePaint, 18, "BebasNeue.otf");

        float outerR[] = new float[] { 4, 4, 4, 4, 4, 4, 4, 4 };
        RoundRectShape r = new RoundRectShape(outerR, null, null);
        // Width minus 7 matches the right edge of the bounds set in onDensityIndependentDraw.
        r.resize(this.getLayoutWidth() - 7, this.getLayoutHeight());
        drawableRect = new ShapeDrawable(r);
        int bordeshape=-11316397;
        drawableRect.getPaint().setColor(bordeshape);
        drawableRect.getPaint().setStyle(Paint.Style.FILL);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(0xffffffff);
        this.robot.setFont(textPaint, 20, "Helvetica.ttf");
        this.textPaint.setTextAlign(Paint.Align.LEFT);

        this.textBox = new PasswordTextBox(context, attrs);
        this.textBox.setLayoutSize(220, 30);
        this.textBox.setOnPasswordAvailableListener(this);

        this.state = EAuthenticationTarget.NoSpecified;
        this.tooltipStack = new ArrayList<UUID>();

        // Starts 60 high until setSize is called.
        this.setLayoutSize(this.getLayoutWidth(), 60);
    }

    public void setSize(int width, int height) {

        // The text box stays 220×30 whatever size the panel is given.
        this.textBox.setLayoutSize(220, 30);

        this.setLayoutSize(width, height);
    }

    @Override
    protected void onDensityIndependentDraw(IcgCanvas canvas) {
        int height = this.getLayoutHeight();
        int width = this.getLayoutWidth();
        String title = "";
        switch (this.state) {
            case CheckIn:
                title = Messages.messages.getString("CheckIn");
                this.titlePaint.setColor(0xff70a965);
                break;

            case CheckOut:
                title = Messages.messages.getString("CheckOut");
                this.titlePaint.setColor(0xffe6a11b);
                break;

            default:
                break;
        }
        // The background is inset 6 units on the left, 5 at the top and 7 on the right.
        drawableRect.setBounds(6, 5,  this.getLayoutWidth() - 7, this.getLayoutHeight());
        canvas.drawDrawable(drawableRect);

        // For a 800×60 panel, the title baseline is at y 41, the label starts at x 250, and the
        // box is drawn from (400, 20).
        canvas.drawText(title, 20f, height / 2 + 11, this.titlePaint);
        canvas.drawText(Messages.messages.getString("Password"), width / 2 - 150, height / 2 + 11, this.textPaint);
        this.textBox.draw(width >> 1, (height >> 1) - 10, canvas);
    }

    @Override
    public void onPasswordAvailable(String password) {
        sendPasswordAvailableEvent(password);
    }

    public void HandleSoftKey(char c){
        // A '\0' key is ignored completely: no state reset and no redraw.
        if(c == '\0')
            return;

        // The first key after a shown result returns the state to NoSpecified and reports it, then
        // the key is typed into the box.
        if(isShowingResult) {
            isShowingResult = false;
            state = EAuthenticationTarget.NoSpecified;
            sendStateChangedEvent();
        }

        if(this.textBox != null)
            this.textBox.handleKey(c);

        this.invalidate();
    }

    /**
     * StateChanged is sent before the password check, so the listener sees the new target first.
     * Renewing currentGuid here means a pending delayed close no longer matches, so it will not
     * undo this state.
     */
    public void setState(EAuthenticationTarget target) {
        this.state = target;
        this.sendStateChangedEvent();

        this.currentGuid = UUID.randomUUID();

        String password = this.textBox.getPassword();

        // Text already typed is sent at once for CheckIn or CheckOut. The box is cleared before
        // the event, so the same password is not sent twice.
        if (password != null && password.length() > 0
                && (target == EAuthenticationTarget.CheckIn || target == EAuthenticationTarget.CheckOut)) {

            this.isShowingResult = false;
            this.textBox.clear();
            this.invalidate();

            this.sendPasswordAvailableEvent(password);

        } else {
            this.isShowingResult = false;

            this.invalidate();
        }

    }

    public void showResultTooltip(boolean visible, int buddyId, String buddyName, EAuthenticationTarget target) {
        // The state is set here without sending StateChanged.
        this.state = target;
        if (visible) {
            this.isShowingResult = true;
            this.currentSeller.setSellerId(buddyId);
            this.currentSeller.setName(buddyName);

            this.invalidate();

            this.executeDelayedClose();
        } else {
            this.isShowingResult = false;

            this.currentSeller.setSellerId(-1);
            this.currentSeller.setName("");

            this.invalidate();
        }
    }

    private void executeDelayedClose() {
        this.currentGuid = UUID.randomUUID();
        this.tooltipStack.add(this.currentGuid);

        // resets the state unless another tooltip was shown meanwhile
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset happens only when this is the sole pending close and the newest guid
                // is in the stack. With two results 2 s apart, the first firing sees size 2 and
                // only removes the oldest entry; the second sees size 1 with its guid and resets
                // through setState, which again sends StateChanged.
                if (tooltipStack.size() == 1 && tooltipStack.contains(currentGuid)) {
                    setState(EAuthenticationTarget.NoSpecified);
                }

                if (tooltipStack.size() > 0) {
                    tooltipStack.remove(0);
                }

            }

        }, 7000);
    }

    public void setOnCheckInPanelEventListener(OnCheckInPanelEventListener onCheckInPanelEventListener) {
        this.onCheckInPanelEventListener = onCheckInPanelEventListener;
    }

    private void sendPasswordAvailableEvent(String password) {
        // With no listener set, the event is dropped.
        if (this.onCheckInPanelEventListener != null) {
            this.onCheckInPanelEventListener.onCheckInPanelEvent(CheckInPanelEventType.PasswordAvailable, this.state, password);
        }
    }

    private void sendStateChangedEvent() {
        if (this.onCheckInPanelEventListener != null) {
            this.onCheckInPanelEventListener.onCheckInPanelEvent(CheckInPanelEventType.StateChanged, this.state, null);
        }
    }
}
