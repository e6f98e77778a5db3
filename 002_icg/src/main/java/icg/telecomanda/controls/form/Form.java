/*
 * Lays out a scrolling form by placing controls at absolute positions, given as left and top
 * margins, inside one RelativeLayout. Each control is also recorded in a map for its kind, keyed
 * by id, so the later setters, getters and setVisibility can find it by that id. Most add methods
 * scale positions and sizes through ScreenHelper, but addImageBox, addGrid and addListViewer use x
 * and y as given. Text boxes are also appended to tabOrder, which moves focus on the keyboard's
 * next action. Buttons, check boxes, combo boxes and text boxes all report back through
 * sendFormEvent to one OnFormEventListener.
 */
package icg.telecomanda.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.controls.GridControl;
import icg.telecomanda.controls.ListViewer;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Form extends ScrollView implements OnCheckChangedListener, OnPressedListener
{
    /**
     * A ScrollView holds a single child, so every control goes into this layout rather than into
     * the form itself.
     */
    protected RelativeLayout layout;

    /**
     * Each map holds only the controls of its own kind. Reusing an id replaces the map entry, but
     * the earlier view stays in the layout.
     */
    protected HashMap<Integer, TextView> labels;
	protected HashMap<Integer, EditText> textBoxes;
    protected HashMap<Integer, FormImageBox> images;
    protected HashMap<Integer, FormCheckBox> checkBoxes;
    protected HashMap<Integer, FormComboBox> comboBoxes;
    /**
     * Add buttons, image buttons and custom views share this map. Grids, list viewers and the text
     * boxes with lupa, cancel or OK buttons are kept in no map, so they cannot be found by id.
     */
    protected HashMap<Integer, View> views;
    
    private Typeface captionTypeface;
    /**
     * Holds text box ids in the order they were added; setFocusNextTextBox walks this list.
     */
    protected List<Integer> tabOrder;

    /**
     * Constructor
     */
    public Form(Context context, AttributeSet attrs) 
    {
        super(context, attrs);

        // The font is loaded from assets once and shared by every label.
        captionTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Cabin-Regular.ttf");

        layout = new RelativeLayout(context);
        this.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Making the container focusable in touch mode lets focus rest on the layout itself rather
        // than on a text box.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        labels = new HashMap<Integer, TextView>();
        textBoxes = new HashMap<Integer, EditText>();
        images = new HashMap<Integer, FormImageBox>();
        checkBoxes = new HashMap<Integer, FormCheckBox>();
        comboBoxes = new HashMap<Integer, FormComboBox>();
        views = new HashMap<Integer, View>();
        tabOrder = new ArrayList<Integer>();
    }

    //LABELS
    /**
     * Adds a label to the form.
     *
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param caption Text to show
     * @param width Label width
     */    
    public TextView addLabel(int id, int x, int y, String caption, int width)
    { return addLabel(id, x, y, caption, width, ScreenHelper.getdpiy(42)); }
    
    /**
     * Adds a label to the form.
     *
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param caption Text to show
     * @param width Label width
     * @param height Label height
     */
    public TextView addLabel(int id, int x, int y, String caption, int width, int height) 
    {
        TextView label = new TextView(getContext());
        label.setText(caption);
        label.setTextColor(Color.GRAY);
        // The plain size is in scaled pixels; the styled overload converts its size through
        // ScreenHelper instead.
        label.setTextSize(18);
        
        label.getPaint().setTypeface(captionTypeface);
        label.getPaint().setAntiAlias(true);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // No alignment rules are set, so x and y are offsets from the layout's top-left corner,
        // converted by getdpix and getdpiy.
        lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);

        label.setLayoutParams(lp);
        label.setId(id);
        layout.addView(label, lp);

        labels.put(id, label);
        return label;
    }

    /**
     * Adds a label to the form.
     *
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param caption Text to show
     * @param width Label width
     * @param typeface Text font
     * @param fontSize Text size
     * @param color Text color
     */
    public TextView addLabel(int id, int x, int y, String caption, int width, Typeface typeface, int fontSize, int color)
    {
		// Builds the default label first, then replaces its font, size and color. The label keeps
		// the default 42 height.
		TextView label = addLabel(id, x, y, caption, width);
		label.setTypeface(typeface);
		label.setTextSize(ScreenHelper.convertFontSize(fontSize));
		label.setTextColor(color);
		return label;
	}

    //TEXTBOXES
    void setFocusNextTextBox(int id)
	{
		// Example: with tabOrder [5, 7, 9] and id 7, the loop marks found at 7 and focuses 9. A
		// last or unknown id moves nothing. A disabled box is not focusable, so the request is
		// refused and focus stays where it was.
		boolean found = false;
		
		for (int key:tabOrder) {
			if (found) {
				textBoxes.get(key).requestFocus();
				return;
			}
			if (key==id)
				found = true;
		}
	}
    
    /**
     * Adds a single line text box to the form.
     * The text box height is 30 dpi. 
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param width Control width
     */
    public EditText addTextBox(int id, int x, int y, int width) 
	{ return addTextBox(id, x, y, width, false); }
    
    /**
     * Adds a single line text box to the form.
     * The text box height is 30 dpi. 
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param width Control width
     * @param numericEntry If True it only allow digits
     * @return EditText control
     */
    public EditText addTextBox(int id, int x, int y, int width, boolean numericEntry)
    {
        EditText textBox = new EditText(getContext());
        textBox.setWidth(ScreenHelper.getdpix(width));
        // The height is a fixed 30 in design units, scaled like the width.
        textBox.setHeight(ScreenHelper.getdpiy(30));
        
        textBox.setSingleLine(true);
        textBox.setTextColor(0xFF555555);        
        textBox.setTextSize(15);
        textBox.setBackgroundResource(R.drawable.textbox);
        // Every box is created with the Next action, which the editor listener below handles.
        textBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        textBox.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);

        // setInputType replaces the earlier value, so a numeric box accepts decimal numbers and no
        // longer carries the no-suggestions flag.
        if (numericEntry)
        	textBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {           
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    ((EditText)v).setBackgroundResource(R.drawable.textboxfocused);
                } else {                                         	
					// A box disabled through setEnabledTextBox is not focusable, so it gets the
					// disabled background back when it loses focus.
					if (v.isFocusable()) {
						((EditText) v).setBackgroundResource(R.drawable.textbox);
					} else {
						((EditText) v).setBackgroundResource(R.drawable.textboxdisabled);
					}
                }
            }
        });

        textBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
			@Override
			public boolean onEditorAction(TextView textBox, int actionId, KeyEvent arg2)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT) 
				{
					// The value event is sent before focus moves. The action is consumed so that
					// focus follows tabOrder only.
					sendFormEvent(FormEventType.TextBoxValueChanged, textBox.getId(), null);
					
					setFocusNextTextBox(textBox.getId());					
					return true;
				}
				else if (actionId == EditorInfo.IME_ACTION_DONE) 
				{
					// Done only arrives if a caller changes the returned box's ime options, since
					// every box starts with Next. It is consumed here.
					sendFormEvent(FormEventType.LastTextBoxValueChanged, textBox.getId(), null);
					return true;
				}
				
				return false;
			}
		});
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);

        textBox.setLayoutParams(lp);
        textBox.setId(id);
        // Focus order follows creation order, not screen position.
        tabOrder.add(id);
        layout.addView(textBox, lp);

        textBoxes.put(id, textBox);
        return textBox;
    }
    
    //IMAGES
    /**
     * Adds an empty image box to the form.
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param width Width in dpi
     * @param height Height in dpi
     */
    public void addImageBox(int id, int x, int y, int width, int height)
    {
        FormImageBox imageBox = new FormImageBox(getContext());
        // Unlike most controls, the image box's size and margins are used without ScreenHelper
        // scaling.
        imageBox.setSize(width, height);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(x, y, 0, 0);
        imageBox.setLayoutParams(lp);
        imageBox.setId(id);
        layout.addView(imageBox, lp);
        
        images.put(id, imageBox);
    }
    
    /**
     * Adds a check box to the form.
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param caption The content to show at the buttom (title or description)
     * @param width Width of de button
     */
    public FormCheckBox addCheckBox(int id, int x, int y, String caption, int width)
    {
        FormCheckBox goBackButton = new FormCheckBox(getContext());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
        goBackButton.setLayoutParams(lp);
        goBackButton.setId(id);

        // Check boxes have a fixed 50 height. The form listens to them, so changes arrive in
        // onCheckChanged.
        goBackButton.setSize(ScreenHelper.getdpix(width), ScreenHelper.getdpiy(50));
        goBackButton.setCaption(caption);
        goBackButton.setOnCheckChangedListener(this);

        layout.addView(goBackButton, lp);
        checkBoxes.put(id, goBackButton);

        return goBackButton;
    }
    
    /**
     * Adds a combo box to the form.
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param width Control width
     */
    public FormComboBox addComboBox(int id, int x, int y, int width)
    {
        FormComboBox comboBox = new FormComboBox(getContext());
        // Combo boxes have a fixed 38 height. Presses reach onPressed and are sent as ButtonClick
        // events.
        comboBox.setSize(ScreenHelper.getdpix(width), ScreenHelper.getdpiy(38));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
        comboBox.setLayoutParams(lp);
        comboBox.setId(id);
        comboBox.setOnPressedListener(this);

        layout.addView(comboBox, lp);
        comboBoxes.put(id, comboBox);

        return comboBox;
    }
    
    /**
     * Adds an add button to the form.
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param caption The content to show at the buttom (title or description)
     * @param width Width of de button
     */
    public FormAddButton addAddButton(int id, int x, int y, String caption, int width)
    {
        FormAddButton button = new FormAddButton(getContext());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Add buttons get a fixed 80 height and the given width, both scaled, set on the layout
        // params.
        lp.height = ScreenHelper.getdpiy(80);
        lp.width = ScreenHelper.getdpix(width);
        lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
        button.setLayoutParams(lp);
        button.setId(id);

        button.setCaption(caption);
        button.setOnPressedListener(this);

        layout.addView(button, lp);
        views.put(id, button);

        return button;
    }
    
    /**
     * Adds an image button to the form.
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param width Control width
     * @param height Control height
     * @param image Bitmap drawn
     * @return Added Button
     */
    public FormImageButton addImageButton(int id, int x, int y, int width, int height, Bitmap image)
    {
        // The constructor receives the unscaled width and height, while the layout params below
        // use the scaled values.
        FormImageButton imageButton = new FormImageButton(getContext(), width, height, image);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.height = ScreenHelper.getdpiy(height);
        lp.width = ScreenHelper.getdpix(width);
        lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
        imageButton.setLayoutParams(lp);
        imageButton.setId(id);
        imageButton.setOnPressedListener(this);

        layout.addView(imageButton, lp);
        views.put(id, imageButton);

        return imageButton;
    }
    
    /**
     * Adds the specified view to the layout.
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param view Desired view to add.
     */
    public void addCustomView(int id, int x, int y, View view)
    {
    	// The view keeps its own wrap-content size; only its position and id are set.
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
        view.setLayoutParams(lp);
        view.setId(id);
        	
        layout.addView(view, lp);        
        views.put(id, view);
    }
    
    /**
     * Adds the specified view to the layout.
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param width Control width
     * @param height Control height
     * @param view Desired view to add.
     */
    public void addCustomView(int id, int x, int y, int width, int height, View view)
    {
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
        // This overload replaces the wrap-content size with the scaled width and height.
        lp.width = ScreenHelper.getdpix(width);
        lp.height = ScreenHelper.getdpiy(height);
        view.setLayoutParams(lp);
        view.setId(id);
        	
        layout.addView(view, lp);        
        views.put(id, view);
    }
    
    /**
     * Adds a grid control to the form.
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param width Control width
     * @param height Control height
     * @return Grid control added
     */
    public GridControl addGrid(int id, int x, int y, int width, int height)
    {
    	GridControl grid = new GridControl(getContext());
    	// Grid size and margins are used unscaled, and the grid is not kept in any map.
    	grid.setSize(width, height);
    	
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(x, y, 0, 0);
        grid.setLayoutParams(lp);
        grid.setId(id);
        layout.addView(grid, lp);

        return grid;
    }
    
    /**
     * Adds a list viewer control to the form.
     * 
     * @param id Control identificator
     * @param x Location in x
     * @param y Location in y
     * @param listViewer ListViewer control added
     */
    public void addListViewer(int id, int x, int y, ListViewer listViewer)
    {
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The list viewer's margins are unscaled, and the viewer is not kept in any map.
        lp.setMargins(x, y, 0, 0);
        listViewer.setLayoutParams(lp);
        listViewer.setId(id);
        layout.addView(listViewer, lp);
    }
    
    /**
     * Set control visible or invisible
     * @param id Control to show/hide
     * @param visible
     */
    public void setVisibility(int id, boolean visible)
    {    	
    	int visibility = INVISIBLE; //invisible controls still occupies a space in the layout
    	if (visible)
    		visibility = VISIBLE;    	

    	// Every map is checked, so all controls sharing the id change together. An id found in no
    	// map does nothing.
    	if (labels.containsKey(id))
    		labels.get(id).setVisibility(visibility);

    	if (textBoxes.containsKey(id))
    		textBoxes.get(id).setVisibility(visibility);
    	
    	if (images.containsKey(id))
    		images.get(id).setVisibility(visibility);
    	
    	if (checkBoxes.containsKey(id))
    		checkBoxes.get(id).setVisibility(visibility);
    	
    	if (comboBoxes.containsKey(id))
    		comboBoxes.get(id).setVisibility(visibility);
    	
    	if (views.containsKey(id))
    		views.get(id).setVisibility(visibility);
    }

    @Override
    public void onCheckChanged(Object sender, boolean checked)
    { sendFormEvent(FormEventType.CheckBoxValueChanged, ((FormCheckBox)sender).getId(), checked); }

    public void setTextBoxValue(int id, String value)
    {
        // A null value becomes empty, so the box is cleared. An unknown id is ignored.
        if (value == null)
            value = "";

        if(textBoxes.containsKey(id))
            textBoxes.get(id).setText(value);
    }

    public void setComboBoxValue(int id, String value)
    {
        if (value == null)
        	value = "";
        
        if(comboBoxes.containsKey(id))
            comboBoxes.get(id).setValue(value);
    }
    
    public void setCheckBoxValue(int id, boolean value)
    {    	
        // An unknown id is ignored; otherwise the box is checked or unchecked to match value.
        if (checkBoxes.containsKey(id))
        {
	    	if(value)
	    		checkBoxes.get(id).check();
	    	else
	    		checkBoxes.get(id).unCheck();
        }
    }
    
    public boolean getCheckBoxValue(int id)
    {
        if (checkBoxes.containsKey(id))
	    	return checkBoxes.get(id).isChecked();
        
        // An id with no check box reads as unchecked.
        return false;
    }
    
    public void setImageValue(int id, Bitmap image)
    {
    	if (images.containsKey(id))
    		images.get(id).setImage(image);
    }

	public void setEnabledTextBox(int id, boolean enabled)
	{
		if (textBoxes.containsKey(id))
		{
			if (enabled)
			{
				textBoxes.get(id).setBackgroundResource(R.drawable.textbox);
				// setFocusableInTouchMode(true) also makes the box focusable again, undoing the
				// setFocusable(false) used to disable it.
				textBoxes.get(id).setFocusableInTouchMode(true);
			}
			else
			{
				textBoxes.get(id).setBackgroundResource(R.drawable.textboxdisabled);
				// setFocusable(false) also clears focusable-in-touch-mode, so the box can no
				// longer be focused by touch or by setFocusNextTextBox.
				textBoxes.get(id).setFocusable(false);
			}
		}
	}

    //Events
    public OnFormEventListener onFormEventListener;

    public void setOnFormEventListener(OnFormEventListener listener) {
        onFormEventListener = listener;
    }
    
    public void sendFormEvent(FormEventType eventType, int controlId, Object value)
    {
		// With no listener set, events are dropped without error.
		if (onFormEventListener != null)
			onFormEventListener.onFormEvent(this, eventType, controlId, value);
	}

    @Override
    public void onPressed(Object sender)
    {
		// A null sender is ignored. Any other sender must be a View, since its id becomes the
		// event's control id.
		if (sender != null)
		{				
			int controlId = ((View)sender).getId();
			sendFormEvent(FormEventType.ButtonClick, controlId, null);
		}
    }

    //Custom Controls

	/**
	 * Adds a FormTextBoxLupa to the form;
	 * @param id Control identificator
	 * @param x Location in x
	 * @param y Location in y
	 * @param width Text box width
	 */
	public FormTextBoxLupa addTextBoxLupa(int id, int x, int y, int width)
	{
		// The form receives both press and cancel presses from this control, through onPressed and
		// onPressedCancel.
		FormTextBoxLupa textBoxLupa = new FormTextBoxLupa(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
		textBoxLupa.setLayoutParams(lp);
		textBoxLupa.setId(id);

		layout.addView(textBoxLupa, lp);
		// The width is applied after the box is added to the layout.
		textBoxLupa.setWidthTextBox(width);
		textBoxLupa.setOnPressedListener(this);

		return textBoxLupa;
	}

	public FormTextBoxLupaCancel addTextBoxLupaCancel(int id, int x, int y, int width)
	{
		// Same placement and wiring as addTextBoxLupa.
		FormTextBoxLupaCancel textBoxLupaCancel = new FormTextBoxLupaCancel(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
		textBoxLupaCancel.setLayoutParams(lp);
		textBoxLupaCancel.setId(id);

		layout.addView(textBoxLupaCancel, lp);
		textBoxLupaCancel.setWidthTextBox(width);
		textBoxLupaCancel.setOnPressedListener(this);

		return textBoxLupaCancel;
	}

	public FormTextBoxOk addTextBoxOk(int id, int x, int y, int width)
	{
		// Same placement and wiring as addTextBoxLupa.
		FormTextBoxOk textBoxOk = new FormTextBoxOk(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
		textBoxOk.setLayoutParams(lp);
		textBoxOk.setId(id);

		layout.addView(textBoxOk, lp);
		textBoxOk.setWidthTextBox(width);
		textBoxOk.setOnPressedListener(this);

		return textBoxOk;
	}

    @Override
    public void onPressedCancel(Object sender)
    {
		if (sender != null)
		{
		   // Cancel presses are sent as ButtonClickCancel, with the sender's id as the control id.
		   int controlId = ((View)sender).getId();
		   sendFormEvent(FormEventType.ButtonClickCancel, controlId, null);
		}
    }

	/**
	 * Exposes the shared caption font so callers can style their own views to match the form's
	 * labels.
	 */
	public Typeface getCaptionTypeFace()
	{ return captionTypeface; }
}
