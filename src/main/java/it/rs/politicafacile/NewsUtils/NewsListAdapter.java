/*
 * Binds one page's parallel lists to rows that each show a titolo and an image fetched
 * asynchronously by Universal Image Loader. The lists are kept as passed, not copied, so when
 * their owner refills them the next getView reads the new items. While an image loads, the image
 * view is hidden and a placeholder layout a third of the screen width wide and a sixth tall is
 * shown in its place. A row whose titolo is the empty string is hidden completely.
 */
package it.rs.politicafacile.NewsUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import it.rs.politicafacile.R;
import it.rs.politicafacile.Utils.GeneralUtil;

import java.util.ArrayList;

public class NewsListAdapter extends ArrayAdapter<String>
{
	/**
	 * The same layout id is handed to the superclass and inflated for every new row.
	 */
	private static int resource=R.layout.news_item_lista; 
	/**
	 * Parallel lists: index i of immagini and links belongs to titoli index i, though immagini may
	 * be shorter.
	 */
	ArrayList<String> titoli, links, immagini;
	private LayoutInflater inflater;
	ImageLoader loader;
	Context context;
	
    public NewsListAdapter (Context context, ArrayList<String> titoli, ArrayList<String> immagini, ArrayList<String> links)
    {
    	super(context, resource);
    	inflater=LayoutInflater.from(context);
    	this.titoli=titoli;
    	this.immagini=immagini;
    	this.links=links;
    	this.context=context;
    	loader=GeneralUtil.getImageLoader(context);
    }
    @Override
    public int getCount()
    {
        // The count comes from titoli, not from ArrayAdapter's own storage, because the superclass
        // is built without items.
        return titoli.size();
    }
    
    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
    	ViewHolder holder;
        // A null v means no recycled row is available; otherwise the recycled row's holder is read
        // back from its tag instead of searching the views again.
        if (v==null)
        {
        	v=inflater.inflate(resource, parent, false);
            holder=new ViewHolder();
            holder.titolo=(TextView)v.findViewById(R.id.politici_item_lista_nome);
            holder.immagine=(ImageView)v.findViewById(R.id.politici_item_lista_immagine);
            holder.linear_caricamento=(LinearLayout)v.findViewById(R.id.politici_item_lista_caricamento_layout);
            v.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)v.getTag();
        }

        holder.titolo.setText(titoli.get(position));
        // An image load is started only when immagini has an entry for this position.
        if(immagini.size()>position)
        {
        	// The anonymous listener can only capture a final variable, so the holder is copied
        	// here.
        	final ViewHolder holder1=holder;
        	loader.displayImage(immagini.get(position), holder.immagine, new ImageLoadingListener()
        	{
					
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					// The placeholder has a 2:1 shape; on a 1080 px wide screen it is 360 by 180
					// px.
					int lar=(context.getResources().getDisplayMetrics().widthPixels/3);
		        	int alt=(context.getResources().getDisplayMetrics().widthPixels/6);
		        	holder1.immagine.setVisibility(View.GONE);
		        	holder1.linear_caricamento.setVisibility(View.VISIBLE);
		        	holder1.linear_caricamento.setLayoutParams(new LinearLayout.LayoutParams(lar, alt));
					
				}
					
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					// The placeholder gives way to the image view, which shows the failure image.
					holder1.immagine.setVisibility(View.VISIBLE);
		        	holder1.linear_caricamento.setVisibility(View.GONE);
				}
					
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
				{
					// A finished load swaps the placeholder back out for the loaded image.
					holder1.immagine.setVisibility(View.VISIBLE);
		        	holder1.linear_caricamento.setVisibility(View.GONE);
					
				}
					
				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{
					
				}
			});
        }
        // The image view is sized on every call, whether or not a load started, so recycled rows
        // keep the same 2:1 size.
        int lar=(context.getResources().getDisplayMetrics().widthPixels/3);
    	int alt=(context.getResources().getDisplayMetrics().widthPixels/6);
        holder.immagine.setLayoutParams(new LinearLayout.LayoutParams(lar, alt));
        // An empty titolo is the blank marker that NewsPageAdapter.Cancella writes.
        if(titoli.get(position).equals(""))
        {
        	v.setVisibility(View.GONE);
        }
        return v;
    }
    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder
    {
        TextView titolo;
        ImageView immagine;
        LinearLayout linear_caricamento;
    }
}
