/*
 * Lets the user toggle comments in a grid and returns the outcome to the caller. navigate passes
 * the current selection as a serializable list, and onCreate reads it before asking the injected
 * controller to load all comments. When the controller reports the loaded comments, the saved
 * selection is applied and the grid is filled. Controller messages appear in an error dialog.
 */
package icg.telecomanda.pantallas.comments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.commentsellection.ICommentSellectionController;
import icg.telecomanda.bussiness.controllers.commentsellection.OnCommentSellectionControllerListener;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.comments.layout.ICommentsLayoutController;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends TelecomandaActivity implements OnCommandListener, OnCommentSellectionControllerListener{

	private CommentsMainMenu menu;
	private CommentsList comentarios;
	private Activity context;
	public static final int REQUEST_COMMENT=4;
	
	private ArrayList<Comment> comentariosseleccionados;
	
	@Inject	private ICommentSellectionController controller;
	@Inject private ICommentsLayoutController layoutController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		overridePendingTransition(R.anim.lock, R.anim.stay);
		context=this;
		setContentView(R.layout.comments);

		createContent();
		registerEvents();
		applyLayout();
		//Le paso la lista de comentarios seleccionados
		comentariosseleccionados = (ArrayList<Comment>)context.getIntent().getExtras().getSerializable("COMENTARIOS");
		controller.loadComments();
	}
	
	private void createContent(){
		menu = ((CommentsMainMenu)findViewById(R.id.commentsMainMenu));
		comentarios = ((CommentsList)findViewById(R.id.listaComments));
	}
	
	private void registerEvents(){
		menu.setOnCommandListener(this);
		controller.setOnCommentSellectionControllerListener(this);
	}
	
	@Override
	protected void layout() {
		layoutController.lay(menu);
		layoutController.lay(comentarios);
		
	}
	
	@Override
	public void onCommand(Object sender, int commandId) {
		Intent intent;
		switch (commandId) {
		// Command 1 is the OK button of CommentsMainMenu. It returns the controller's current
		// selection under "COMENTARIOS" with result code RESULT_CANCELED. Command 2, Cancel,
		// returns RESULT_OK with no data.
		case 1:
			intent = new Intent();
			intent.putExtra("COMENTARIOS", controller.getCommentsSelected());
			setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
			break;
		case 2:
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
			break;
		}
	}
	
	public static void navigate(Activity activity, int requestCode, List<Comment> comments){
		
		Intent myIntent = new Intent(activity, CommentsActivity.class);
		// The list must be an ArrayList, as the cast requires, so it can travel as a Serializable
		// extra.
		myIntent.putExtra("COMENTARIOS", (ArrayList<Comment>)comments);
		
		activity.startActivityForResult(myIntent, requestCode);
	}

	@Override
	public void onMessage(final String msg, TMessage tmessage) {
		// The dialog is posted to the UI thread so the callback can arrive on any thread. The
		// error listener is cleared first, so closing the dialog triggers nothing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShowError.setOnShowErrorListener(null);
				ShowError.ShowMsgError(context, msg);
			}
		});
	}

	@Override
	public void onCommentsLoaded(final ArrayList<Comment> comments){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Applies the caller's selection through the controller, then builds a new adapter
				// over the loaded list.
				controller.setSelected(comentariosseleccionados);
				crearAdapter(comments);
			}
		});
	}
	
	private void crearAdapter(ArrayList<Comment> comentarios){
		this.comentarios.update(comentarios);
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		
		if (keyCode == KeyEvent.KEYCODE_BACK){
			
			// Back behaves exactly like the Cancel button.
			onCommand(null, 2);
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
