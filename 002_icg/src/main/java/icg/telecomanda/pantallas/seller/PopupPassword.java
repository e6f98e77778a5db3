/*
 * Pop-up password entry that stays hidden until typing starts. HandleSoftKey shows it once the box
 * holds text, and hides it and resets the state to NoSpecified when the box is empty again. It
 * draws the popup image stretched over the whole view, with a title at the top left and the text
 * box below it. It sends the same PasswordAvailable and StateChanged events to its listener as the
 * inline bar. After a shown result, a delayed task resets the state after 4 seconds unless a newer
 * result or state change came first.
 */
package icg.telecomanda.pantallas.seller;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.controllers.sellersellection.EAuthenticationTarget;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.controls.OnPasswordAvailableListener;
import icg.telecomanda.controls.PasswordTextBox;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PopupPassword extends IcgView implements OnPasswordAvailableListener {

    private Paint titlePaint;
    private PasswordTextBox textBox;
    /**
     * This field is public, so writing it directly skips the StateChanged event that setState
     * sends.
     */
    public EAuthenticationTarget state;
    private UUID currentGuid;
    private List<UUID> tooltipStack;
    private boolean isShowingResult = false;
    private Seller currentSeller = new Seller();
    private Drawable imgpopup;

    private OnCheckInPanelEventListener onCheckInPanelEventListener = null;

    public PopupPassword(){
        init();
    }

    public PopupPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by both constructors. The text box uses this view's context and gets no attributes.
     */
    private void init(){
        this.titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.titlePaint.setColor(0xff70a965);
        this.titlePaint.setTextSize(ScreenHelper.convertFontSize(16));
        this.titlePaint.setTextAlign(Paint.Align.LEFT);
        this.titlePaint.setFakeBoldText(true);

        this.textBox = new PasswordTextBox(getContext(), null);
        this.textBox.setLayoutSize(220, 30);
        this.textBox.setOnPasswordAvailableListener(this);
        this.imgpopup=getContext().getResources().getDrawable(R.drawable.popup);
        this.state = EAuthenticationTarget.NoSpecified;
        this.tooltipStack = new ArrayList<UUID>();

        this.setLayoutSize(this.getLayoutWidth(), 60);

        // Starts hidden; HandleSoftKey makes it visible once text is typed.
        this.setVisibility(INVISIBLE);
    }

    public void setSize(int width, int height) {

        this.textBox.setLayoutSize(220, 30);

        this.setLayoutSize(width, height);
    }

    @Override
    protected void onDensityIndependentDraw(IcgCanvas canvas) {
        int height = this.getLayoutHeight();
        int width = this.getLayoutWidth();
        String title = "";
        // EnterProgram and NoSpecified share the white "Password" title. Any other target draws an
        // empty title.
        switch (this.state) {
            case EnterProgram:
                title = Messages.messages.getString("Password");
                this.titlePaint.setColor(0xffffffff);
                break;

            case NoSpecified:
                title = Messages.messages.getString("Password");
                this.titlePaint.setColor(0xffffffff);
                break;

            case CheckIn:
                title = Messages.messages.getString("CheckIn");
                this.titlePaint.setColor(0xff70a965);
                break;

            case CheckOut:
                title = Messages.messages.getString("CheckOut");
                this.titlePaint.setColor(0xffe6a11b);
                break;

            default:
                title = "";
                break;
        }

        // The bounds are set on every draw so the image follows any later setSize.
        this.imgpopup.setBounds(new Rect(0, 0, width, height));
        canvas.drawDrawable(this.imgpopup);

        canvas.drawText(title, 15f, 20f, this.titlePaint);
        // The title sits at a fixed (15, 20). The box is drawn 15 units above the middle, at y 15
        // for a 60-high popup.
        this.textBox.draw(15, (height >> 1) - 15, canvas);
    }

    @Override
    public void onPasswordAvailable(String password) {
        sendPasswordAvailableEvent(password);
    }

    public void HandleSoftKey(char c){
        if(c == '\0')
            return;

        if(isShowingResult) {
            isShowingResult = false;
            state = EAuthenticationTarget.NoSpecified;
            sendStateChangedEvent();
        }

        if(this.textBox != null)
            this.textBox.handleKey(c);

        // Deleting the last character hides the popup and calls setState(NoSpecified). With an
        // empty password, that call only reports the state change and redraws.
        if (this.textBox.getPassword().equalsIgnoreCase("")){
            this.setVisibility(INVISIBLE);
            this.setState(EAuthenticationTarget.NoSpecified);
        }else {
            this.setVisibility(VISIBLE);
        }

        this.invalidate();
    }

    public void setState(EAuthenticationTarget target) {
        this.state = target;
        this.sendStateChangedEvent();

        // A pending delayed close stops matching once this guid is renewed, so it will not undo
        // the new state.
        this.currentGuid = UUID.randomUUID();

        String password = this.textBox.getPassword();

        // Text already typed is sent at once for CheckIn or CheckOut, after the box is cleared so
        // it is sent only once.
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
        // The state is set without sending StateChanged.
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
                // Only the latest result in the stack resets the state. Earlier firings just
                // remove the oldest entry. When the reset happens, setState sends StateChanged
                // again.
                if (tooltipStack.size() == 1 && tooltipStack.contains(currentGuid)) {
                    setState(EAuthenticationTarget.NoSpecified);
                }

                if (tooltipStack.size() > 0) {
                    tooltipStack.remove(0);
                }

            }

        }, 4000);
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
