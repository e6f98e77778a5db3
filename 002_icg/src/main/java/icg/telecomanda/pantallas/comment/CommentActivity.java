/*
 * Shows a grid of comments the user can toggle and hands the chosen ones back to the screen that
 * launched it. navigate stores the caller's current selection in the intent under "COMENTARIOS".
 * onCreate builds the toolbar and grid, reads that list back and asks the injected controller to
 * load comments. When the controller answers through onCommentsLoaded, the saved selection goes to
 * the controller before the adapter is built, on the UI thread. OK returns the controller's
 * selected comments as result data, while Cancel or back finishes with no data.
 */
package icg.telecomanda.pantallas.comment;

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
import icg.telecomanda.pantallas.comment.layout.ICommentsLayoutController;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends TelecomandaActivity implements OnCommandListener, OnCommentSellectionControllerListener
{
	/**
	 * Request code callers can pass to navigate; onActivityResult in the caller receives it back.
	 */
	public static final int REQUEST_COMMENT = 4;
	private CommentsMainMenu menu;
	private CommentsList comentarios;
	private CommentsAdapter adapter;
	private Activity context;
	@Inject
	private ICommentSellectionController controller;
	@Inject
	private ICommentsLayoutController layoutController;
	/**
	 * Selection passed in by the caller, held until comments load so it can be given to the
	 * controller then.
	 */
	private ArrayList<Comment> comentariosseleccionados;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.lock, R.anim.stay);
		context = this;
		createContent();
		registerEvents();
		applyLayout();
		// Read before loadComments is called, so the field is set before any onCommentsLoaded
		// callback can use it.
		comentariosseleccionados = (ArrayList<Comment>) context.getIntent().getExtras().getSerializable("COMENTARIOS");
		controller.loadComments();
	}


	private void createContent() 
	{
		addView(menu = new CommentsMainMenu(this, null));
		addView(comentarios = new CommentsList(this, null));
	}
	
	private void registerEvents() 
	{
		menu.setOnCommandListener(this);
		controller.setOnCommentSellectionControllerListener(this);
	}

	@Override
	protected void layout() 
	{		
		layoutController.lay(menu);
		layoutController.lay(comentarios);
	}


	@Override
	public void onCommand(Object sender, int commandId) 
	{
		switch (commandId) 
		{
		case CommentsMainMenu.CLOSE_MENU:
			// Cancel returns RESULT_OK and attaches no data intent.
			setResult(RESULT_OK);
			finish();
			// Called after finish so the closing screen plays the unlock animation, mirroring the
			// lock animation set in onCreate.
			overridePendingTransition(R.anim.stay, R.anim.unlock);
			break;
		case CommentsMainMenu.OK_MENU:
			Intent data = new Intent();
			data.putExtra("COMENTARIOS", controller.getCommentsSelected());
			// The selection travels under the same "COMENTARIOS" key navigate uses, with result
			// code RESULT_CANCELED.
			setResult(RESULT_CANCELED,data);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
			break;
		default:
			break;
		}
	}
	
	public static void navigate(Activity from, int RequestCode, List<Comment> comentarios) 
	{
		Intent intent = new Intent(from, CommentActivity.class);
		// The cast requires the caller to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		intent.putExtra("COMENTARIOS", (ArrayList<Comment>) comentarios);
		from.startActivityForResult(intent, RequestCode);
	}
	
	
	
	@Override
	public void onMessage(final String msg, final TMessage tipo) 
	{
		// The dialog is shown through runOnUiThread, so the controller may call this from any
		// thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{	
				ShowError.setOnShowErrorListener(null);
				ShowError.ShowMsgError(context, msg);
			}
		});
	}

	@Override
	public void onCommentsLoaded(final ArrayList<Comment> comments) 
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() {
				// Selection goes to the controller first, then the grid gets its adapter, so the
				// adapter is created after that state is set.
				controller.setSelected(comentariosseleccionados);
				crearAdapter(comments);

			}
		});
	}
	
	private void crearAdapter(final ArrayList<Comment> comments)
	{
		adapter = new CommentsAdapter(context, 0, comments);
		comentarios.setAdapter(adapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean rv;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Back goes through the same path as Cancel, including the result code and the exit
			// animation.
			onCommand(null, CommentsMainMenu.CLOSE_MENU);
			rv = true;
		}else
			rv = super.onKeyDown(keyCode, event);
		
		return rv;
	}
}
