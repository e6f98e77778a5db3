/*
 * A list view that shows favorites through a FavoritesListAdapter and leaves loading, selection
 * and enabling to a FavoritesController, which must be set with setController before any other
 * call. The first constructor builds an OnFavoritesLoaded callback that fills the list and then
 * highlights the given position. That callback is reachable only through
 * getOnFavoritesLoadedListener, whose result has the type that the controller's
 * setOnFavoritesLoadedEventListener accepts.
 */
package icg.telecomanda.controls.favorites;

import android.content.Context;
import android.widget.ListView;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.controls.favorites.components.FavoritesAdapter;
import icg.telecomanda.controls.favorites.components.FavoritesController;
import icg.telecomanda.controls.favorites.components.FavoritesListAdapter;
import icg.telecomanda.controls.favorites.components.OnFavoriteClicked;
import icg.telecomanda.controls.favorites.components.OnFavoritesLoaded;

import java.util.List;

public class Favorites extends ListView
{
	private FavoritesListAdapter adapter;
	private OnFavoritesLoaded onFavoritesLoaded;
	private OnFavoriteClicked favoriteClickedListener;
	private FavoritesController controller;
	
	public void addOnFavoriteSelectedEventListener(IOnValueEventListener<Favorite> listener)
	{
		controller.addOnFavoriteSelectedEventListener(listener);
	}
	
	public void removeOnFavoriteSelectedEventListener(IOnValueEventListener<Favorite> listener)
	{
		controller.removeOnFavoriteSelectedEventListener(listener);
	}
	
	public OnFavoritesLoaded getOnFavoritesLoadedListener()
	{
		return onFavoritesLoaded;
	}
	
	/**
	 * Read only when the list adapter is first created in configure, so it must be set before the
	 * first load to take effect.
	 */
	public void setOnFavoriteClickedListener(OnFavoriteClicked listener)
	{
		this.favoriteClickedListener = listener;
	}
	
	public Favorites(Context context, FavoritesAdapter favoritesAdapter) 
	{
		super(context);
		this.onFavoritesLoaded = new OnFavoritesLoaded(){
			@Override
			public void OnLoaded(List<Favorite> favorites,int positionToSelect) {
				configure(favorites);
				adapter.selectFavorite(positionToSelect);
			}
		};
	}
	
	public Favorites(Context context, FavoritesAdapter favoritesAdapter, Integer selectedFavoriteCode) {
		super(context);
	}
	
	public void setController(FavoritesController controller) {
		this.controller = controller;
	}
	
	/**
	 * With a code, the controller selects the matching favorite after loading; without one, update
	 * selects the first favorite.
	 */
	public void configure(FavoritesAdapter favoritesAdapter,Integer selectedFavoriteCode)
	{
		controller.setAdapter(favoritesAdapter);
		if(selectedFavoriteCode != null)
			controller.update(selectedFavoriteCode);
		else
			update();
	}
	
	public void configure(List<Favorite> favorites)
	{
		// The first load creates the list adapter and attaches it both to the controller and to
		// this view; later loads only replace its contents.
		if(adapter == null)
		{
			adapter = new FavoritesListAdapter(getContext(), 0, favorites);
			adapter.setOnFavoriteClicked(favoriteClickedListener);
			controller.setListAdapter(adapter);
			setAdapter(controller.getListAdapter());
		
		}else{
			adapter.setFavorites(favorites);
		}
	}
	/**
	 * Requires an earlier configure call, since the adapter is created there.
	 */
	public void setFavorites(List<Favorite> favorites){
		adapter.setFavorites(favorites);
	}
	
	public void update() 
	{
		controller.update();
	}
	
	public void selectFavorite(Favorite favorite) 
	{
		controller.selectFavorite(favorite);
	}
	
	public void update( Favorite favorite) 
	{
		controller.update(favorite);
	}
	
	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		// While disabled, the controller ignores selectFavorite calls.
		controller.setEnabled(enabled);
	}
}
