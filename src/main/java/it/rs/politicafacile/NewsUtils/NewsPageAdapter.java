/*
 * Supplies a JazzyViewPager with one ListView page per entry in intestazioni, each listing the
 * titoli, immagini and links for that page index. The data for indices 0 to 5 lives in eighteen
 * lists, three per index, that are picked by switch; any other index falls back to index 0's
 * lists. The constructor fills every index with the same data, SetArrayList refills one index in
 * place, and Cancella replaces an index with a single empty titolo that hides its page. Tapping a
 * row plays a flip-and-fade animation on the list and, when it ends, opens ArticoloActivity with
 * that row's link and titolo and the page index.
 */
package it.rs.politicafacile.NewsUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import it.rs.politicafacile.ArticoloActivity;
import it.rs.politicafacile.MainActivity;
import it.rs.politicafacile.Utils.Rotate3dAnimation;

import java.util.ArrayList;

public class NewsPageAdapter extends PagerAdapter
{
	
	Activity activity;
	ArrayList<String> intestazioni;
	ArrayList<String> titoli_stampa, titoli_repubblica, titoli_corriere, titoli_messaggero, titoli_giornale, titoli_fatto;
	ArrayList<String> links_stampa, links_repubblica, links_corriere, links_messaggero, links_giornale, links_fatto;
	ArrayList<String> immagini_stampa, immagini_repubblica, immagini_corriere, immagini_messaggero, immagini_giornale, immagini_fatto;
	private JazzyViewPager viewpager;
	LayoutInflater inflater;
	/**
	 * Set by the first row tap so further taps are ignored; each instantiateItem call clears it
	 * again.
	 */
	public boolean gia_cliccato=false;
	
	@Override
	public int getItemPosition(Object obj) 
	{
		// Returning POSITION_NONE makes ViewPager destroy and rebuild every page on
		// notifyDataSetChanged, so refilled lists appear on screen.
		return POSITION_NONE;
	}
	
	public NewsPageAdapter(Activity act, final JazzyViewPager viewpager, ArrayList<String> intestazioni, ArrayList<String> titoli, ArrayList<String> immagini, ArrayList<String> links)
    {
    	// Must run first, because the loop below asks RitornaArrayList* for these fields.
    	InizializzaTutto();
    	this.viewpager = viewpager;
    	activity=act;
    	inflater=LayoutInflater.from(activity);
    	this.intestazioni=intestazioni;
    	// Copies each item into every index's own lists, so refilling one index later touches
    	// neither the other indices nor the caller's lists.
    	for(int i=0; i<MainActivity.NUMERO_GIORNALI; i++)
    	{
    		RitornaArrayListTitoli(i).addAll(titoli);
    		RitornaArrayListImmagini(i).addAll(immagini);
    		RitornaArrayListLinks(i).addAll(links);
    	}
    }
	
	@Override
	public int getCount() 
	{
		// The page count comes from intestazioni alone; a page past index 5 shows index 0's data.
		return intestazioni.size();
	}

	@Override
	public Object instantiateItem(View collection, final int position)
	{
		gia_cliccato=false;
		// The page adapter receives these same list objects, so SetArrayList's clear and addAll
		// change what NewsListAdapter reads.
		final ArrayList<String> titoli = RitornaArrayListTitoli(position);
		final ArrayList<String> immagini = RitornaArrayListImmagini(position);
		final ArrayList<String> links = RitornaArrayListLinks(position);
		
		final ListView lista = new ListView(activity);
		lista.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lista.setDivider(new ColorDrawable(Color.TRANSPARENT));
		lista.setDividerHeight(1); 

		
		NewsListAdapter adapter= new NewsListAdapter(activity, titoli, immagini, links);
		lista.setAdapter(adapter);
		// The whole list is hidden when there are no titoli or the first one is Cancella's blank
		// marker.
		if(titoli.size()>0)
		{
			// This compares references; it still matches the "" added by Cancella, because equal
			// string literals share one interned instance.
			if(titoli.get(0)=="")
			{
				lista.setVisibility(View.GONE);
			}
		}
		else
		{
			lista.setVisibility(View.GONE);
		}
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(final AdapterView<?> cont, View v, final int pos_item, long id)
			{
				if(!gia_cliccato)
				{
					gia_cliccato=true;
					float centroX = 0.0f;
					float centroY = 0.0f;
					int durata=0;
					// Count the visible children to split the total animation time among them
					for (int i = 0 ; i <= lista.getLastVisiblePosition() ; i += 1)
					{
						View children = lista.getChildAt(i);
						if (children == null)
						{
							continue;

						}
						else
						{
							durata=durata+1;
						}
					}
					// With ORDER_NORMAL the rows start one after another, each delayed by half a
					// row's duration under LayoutAnimationController's default delay, so they flip
					// in a cascade from the top.
					durata=1500/durata;
					final AnimationSet set = new AnimationSet(true);
	    			set.setInterpolator(new LinearInterpolator());
	    			set.setFillEnabled(true);
	    			// Fill-after leaves the rows turned and fully transparent when the animation
	    			// ends, until set2 resets them.
	    			set.setFillAfter(true);

					Rotate3dAnimation rotation = new Rotate3dAnimation(0.0f, -90.0f, centroX, centroY, 0.0f, false);
	    			rotation.setDuration(durata);

					// Fades each row from fully opaque to invisible while it rotates.
					AlphaAnimation img_anim=new AlphaAnimation(1, 0);
					img_anim.setDuration(durata);

					set.addAnimation(rotation);
	    			set.addAnimation(img_anim);
					LayoutAnimationController controllerAnimazione = new LayoutAnimationController(set);
					controllerAnimazione.setOrder(LayoutAnimationController.ORDER_NORMAL);
					// The listener sits on the parent list, which reports the start and end of the
					// whole layout animation rather than of each row.
					cont.setLayoutAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The parent reports the controller's animation, so only the end of
							// set matches here; the end of the reset controller reports set2 and
							// does not start the article a second time.
							if(animation.equals(set))
							{
								// Reset the rows to their normal state and open the article
								AnimationSet set2 = new AnimationSet(true);
								set2.setInterpolator(new LinearInterpolator());
								set2.setFillEnabled(true);
								set2.setFillAfter(true);
								Rotate3dAnimation rotation2 = new Rotate3dAnimation(-90.0f, 0.0f, 0.0f, 0.0f, 0.0f, false);
								// A 1 ms reverse turn and fade puts the rows back to normal before
								// the article opens.
								rotation2.setDuration(1);
								set2.addAnimation(rotation2);
								AlphaAnimation img_anim2=new AlphaAnimation(0, 1);
								img_anim2.setDuration(1);
								set2.addAnimation(img_anim2);
								LayoutAnimationController controllerAnimazione2 = new LayoutAnimationController(set2);
								cont.setLayoutAnimation(controllerAnimazione2);
								viewpager.setVisibility(View.GONE);
								Intent start_articolo=new Intent();
								start_articolo.setClass(activity, ArticoloActivity.class);
								// pos_item indexes the page's lists directly, because the list has
								// no header rows to offset it.
								start_articolo.putExtra("link", links.get(pos_item));
								start_articolo.putExtra("titolo", titoli.get(pos_item));
								// The page index is sent as "giornale", so the receiving activity
								// knows which index the article came from.
								start_articolo.putExtra("giornale", position);
								activity.startActivity(start_articolo);
        			}}



						});
					cont.setLayoutAnimation(controllerAnimazione);


					
				}
			}
			
		});
	
		((ViewPager) collection).addView(lista,0);
		
		// Registers the page with JazzyViewPager, which looks pages up by position for its
		// transition effects.
		viewpager.setObjectForPosition(lista, position);
		return lista;
	}
	
	@Override
	public void destroyItem(View container, int pos, Object object)
	{
		 ((ViewPager) container).removeView((View) object);
	}

    
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
	    return view == ((View) object);
	}

	@Override
	public Parcelable saveState()
	{
		// Returning null means the pager saves no adapter state.
		return null;
	}
	@Override
	public CharSequence getPageTitle(int position)
	{
			return intestazioni.get(position);
	}

	public String RitornaPrimo(int n_giornale)
	{
		// Gives the first titolo of an index, or "" when that index's list is empty.
		return RitornaArrayListTitoli(n_giornale).size()>0?RitornaArrayListTitoli(n_giornale).get(0):"";
	}
	
	/**
	 * The lists are cleared and refilled rather than replaced, because open pages' adapters hold
	 * these same objects; an index outside 0 to 5 matches no case and changes nothing.
	 */
	public void SetArrayList(int n_giornale, ArrayList<String> titoli, ArrayList<String> immagini, ArrayList<String> links)
	{
		switch(n_giornale)
		{
			case (0):
			{
				this.titoli_stampa.clear();
				this.titoli_stampa.addAll(titoli);
				this.immagini_stampa.clear();
				this.immagini_stampa.addAll(immagini);
				this.links_stampa.clear();
				this.links_stampa.addAll(links);
				break;
			}
			case (1):
			{
				this.titoli_repubblica.clear();
				this.titoli_repubblica.addAll(titoli);
				this.immagini_repubblica.clear();
				this.immagini_repubblica.addAll(immagini);
				this.links_repubblica.clear();
				this.links_repubblica.addAll(links);
				break;
			}
			case (2):
			{
				this.titoli_corriere.clear();
				this.titoli_corriere.addAll(titoli);
				this.immagini_corriere.clear();
				this.immagini_corriere.addAll(immagini);
				this.links_corriere.clear();
				this.links_corriere.addAll(links);
				break;
			}
			case (3):
			{
				this.titoli_messaggero.clear();
				this.titoli_messaggero.addAll(titoli);
				this.immagini_messaggero.clear();
				this.immagini_messaggero.addAll(immagini);
				this.links_messaggero.clear();
				this.links_messaggero.addAll(links);
				break;
			}
			case (4):
			{
				this.titoli_giornale.clear();
				this.titoli_giornale.addAll(titoli);
				this.immagini_giornale.clear();
				this.immagini_giornale.addAll(immagini);
				this.links_giornale.clear();
				this.links_giornale.addAll(links);
				break;
			}
			case (5):
			{
				this.titoli_fatto.clear();
				this.titoli_fatto.addAll(titoli);
				this.immagini_fatto.clear();
				this.immagini_fatto.addAll(immagini);
				this.links_fatto.clear();
				this.links_fatto.addAll(links);
				break;
			}
		}
	}
	/**
	 * Index 0 serves as the fallback, so any index outside 0 to 5 reads index 0's lists.
	 */
	private ArrayList<String> RitornaArrayListTitoli(int n_giornale)
	{
		ArrayList<String> titoli;
		switch(n_giornale)
		{
			case (0):
			{
				titoli=this.titoli_stampa;
				break;
			}
			case (1):
			{
				titoli=this.titoli_repubblica;
				break;
			}
			case (2):
			{
				titoli=this.titoli_corriere;
				break;
			}
			case (3):
			{
				titoli=this.titoli_messaggero;
				break;
			}
			case (4):
			{
				titoli=this.titoli_giornale;
				break;
			}
			case (5):
			{
				titoli=this.titoli_fatto;
				break;
			}
			default:
			{
				titoli=this.titoli_stampa;
			}
		}
		
		return titoli;
	}
	
	/**
	 * Uses the same index mapping and index 0 fallback as RitornaArrayListTitoli.
	 */
	private ArrayList<String> RitornaArrayListImmagini(int n_giornale)
	{
		ArrayList<String> immagini;
		switch(n_giornale)
		{
			case (0):
			{
				immagini=this.immagini_stampa;
				break;
			}
			case (1):
			{
				immagini=this.immagini_repubblica;
				break;
			}
			case (2):
			{
				immagini=this.immagini_corriere;
				break;
			}
			case (3):
			{
				immagini=this.immagini_messaggero;
				break;
			}
			case (4):
			{
				immagini=this.immagini_giornale;
				break;
			}
			case (5):
			{
				immagini=this.immagini_fatto;
				break;
			}
			default:
			{
				immagini=this.immagini_stampa;
			}
		}
		
		return immagini;
	}
	
	/**
	 * Uses the same index mapping and index 0 fallback as RitornaArrayListTitoli.
	 */
	private ArrayList<String> RitornaArrayListLinks(int n_giornale)
	{
		ArrayList<String> links;
		switch(n_giornale)
		{
			case (0):
			{
				links=this.links_stampa;
				break;
			}
			case (1):
			{
				links=this.links_repubblica;
				break;
			}
			case (2):
			{
				links=this.links_corriere;
				break;
			}
			case (3):
			{
				links=this.links_messaggero;
				break;
			}
			case (4):
			{
				links=this.links_giornale;
				break;
			}
			case (5):
			{
				links=this.links_fatto;
				break;
			}
			default:
			{
				links=this.links_stampa;
			}
		}
		
		return links;
	}
	
	/**
	 * Every list must exist before any method reads it, since the getters return these fields as
	 * they are.
	 */
	private void InizializzaTutto()
	{
		this.titoli_stampa=new ArrayList<String>();
		this.immagini_stampa=new ArrayList<String>();
		this.links_stampa=new ArrayList<String>();
		this.titoli_repubblica=new ArrayList<String>();
		this.immagini_repubblica=new ArrayList<String>();
		this.links_repubblica=new ArrayList<String>();
		this.titoli_corriere=new ArrayList<String>();
		this.immagini_corriere=new ArrayList<String>();
		this.links_corriere=new ArrayList<String>();
		this.titoli_messaggero=new ArrayList<String>();
		this.immagini_messaggero=new ArrayList<String>();
		this.links_messaggero=new ArrayList<String>();
		this.titoli_giornale=new ArrayList<String>();
		this.immagini_giornale=new ArrayList<String>();
		this.links_giornale=new ArrayList<String>();
		this.titoli_fatto=new ArrayList<String>();
		this.immagini_fatto=new ArrayList<String>();
		this.links_fatto=new ArrayList<String>();
	}

	public void Cancella(int giornale)
	{
		// Redraws the pages by default.
		Cancella(giornale, true);
	}
	
	public void Cancella(int giornale, boolean ridisegna)
	{
		ArrayList<String> nullo=new ArrayList<String>();
		// A single "" item is the blank marker: instantiateItem hides the page's list, and
		// NewsListAdapter hides that lone row.
		nullo.add("");
		// The same list object is safe to pass three times, because SetArrayList copies its items
		// into each target list.
		this.SetArrayList(giornale, nullo, nullo, nullo);
		if(ridisegna)
		{
			this.notifyDataSetChanged();
		}
	}
	
	public void CancellaTutto()
	{
		for(int i=0; i<MainActivity.NUMERO_GIORNALI; i++)
		{
			this.Cancella(i, false);
		}
		// All indices are blanked without redrawing, then the pages are rebuilt once.
		this.notifyDataSetChanged();
	}
	
}
