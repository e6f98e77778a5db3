/*
 * Adapts favorites to list rows, keeping its own list FLista that getCount, getView and selection
 * read, while setFavorites also refreshes the ArrayAdapter's list. Selection is single: selecting
 * a position or a favorite clears every flag in FLista, sets one and redraws. getView reuses rows
 * through a view holder, sizes the text from the injected config, colours the row by its selected
 * flag and tints the row's shape with the favorite's colour.
 */
package icg.telecomanda.controls.favorites.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesListAdapter extends ArrayAdapter<Favorite>
{
	@Inject
	private TelecomandaConfig config;
	private OnFavoriteClicked listener;
	private ArrayList<Favorite> FLista;

	public FavoritesListAdapter(Context context, int textViewResourceId, List<Favorite> objects) {
		super(context, textViewResourceId, objects);

		// Fills the injected config field; getView treats a null config as absent.
		InjectorAccess.inject(this);
		
		// A separate list, so adding to or removing from the caller's list does not change what is
		// shown until setFavorites.
		FLista = new ArrayList<Favorite>();
		FLista.addAll(objects);
	}

	public void setFavorites(List<Favorite> favorites){
		FLista.clear();
		FLista.addAll(favorites);

		clear();
		addAll(favorites);

	}

	public void selectFavorite(int wantedPosition)
	{
		if(FLista == null)
			return;

		// Accepts only 0 to size-1: with three favorites, 3 fails because 3+1 > 3, and -1 from a
		// missed indexOf fails the first test.
		if(wantedPosition < 0 || wantedPosition+1 > FLista.size())
			return;
		else
			selectFavoritePosition(wantedPosition);
	}

	public void selectFavorite(Favorite fav)
	{
		if(FLista == null)
			return;

		int wantedPosition=FLista.indexOf(fav);

		if (wantedPosition!=-1)
			selectFavoritePosition(wantedPosition);
	}

	private void selectFavoritePosition(int position)
	{
		for (Favorite w : FLista) 
		{
			w.setSelected(false);
		}

		FLista.get(position).setSelected(true);
		notifyDataSetChanged();
	}

	public void setOnFavoriteClicked(OnFavoriteClicked onFavoriteClicked) {
		this.listener = onFavoriteClicked;
	}

	public List<Favorite> getFavorites() {
		return FLista;
	}

	private static class LineaViewHolder {
		private RelativeLayout root;
		private ImageView image;
		private TextView description;
	}

	public void update(Runnable arg)
	{
		// Runs the callback at once, on the calling thread.
		arg.run();
	}

	@Override
	public int getCount()
	{
		return FLista.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{  
		LineaViewHolder holder;

		if (convertView == null) 
		{
			// The context must be an Activity for its layout inflater.
			convertView=((Activity)getContext()).getLayoutInflater().inflate(R.layout.favorite, null);

			holder = new LineaViewHolder();     

			holder.root=(RelativeLayout)convertView.findViewById(R.id.root);
			holder.image = (ImageView)convertView.findViewById(R.id.favorite_color);        	
			holder.description = (TextView)convertView.findViewById(R.id.favorite_desc);

			// Falls back to 12sp when there is no config or its size is not positive; otherwise
			// the size is taken in sp, the unit of setTextSize(float).
			if(config==null || config.getItemsFontSize().getSeccionesYFavoritos_FontSize()<=0)
				holder.description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			else
				holder.description.setTextSize(config.getItemsFontSize().getSeccionesYFavoritos_FontSize());

			convertView.setTag(holder);
		}
		else
			holder=(LineaViewHolder)convertView.getTag();             

		// Returns the unbound row when the list is empty.
		if (FLista.size()==0)
			return convertView;

		final Favorite fav = FLista.get(position);

		convertView.setOnClickListener(null);
		// Recycled rows get a new listener bound to this position's favorite, so a click never
		// reports the row's previous item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(listener != null)
					listener.OnClicked(fav);
			}
		});

		holder.description.setText(fav.getDescription());

		if (fav.isSelected())
		{
			holder.description.setTextColor(Color.parseColor("#343434"));
			holder.root.setBackgroundColor(Color.parseColor("#dadada"));
		}
		else
		{
			holder.description.setTextColor(Color.parseColor("#777777"));
			holder.root.setBackgroundColor(Color.parseColor("#efefef"));
		}
		
		GradientDrawable d = (GradientDrawable) holder.image.getDrawable();

		// The OR forces the alpha byte to opaque, so a colour of 0x3366CC becomes 0xFF3366CC.
		d.setColor(0xFF000000 | (int) fav.getBackgroundColor());

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
