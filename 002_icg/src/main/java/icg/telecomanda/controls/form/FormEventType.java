package icg.telecomanda.controls.form;

/**
 * Events a form can raise to its OnFormEventListener.
 */
public enum FormEventType {
    ButtonClick,
    ButtonClickCancel,
    TextBoxValueChanged,
    LastTextBoxValueChanged,
    CheckBoxValueChanged
}
