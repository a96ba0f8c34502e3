/*
 * Shows a two-level expandable table of contents built from parallel arrays that share the same
 * group and child positions: group titles, group icons, child titles and the page each child
 * opens. onCreate builds the adapter from those arrays, shows a first-launch hint and any
 * loading-error dialog reported by the application object, wires five top-bar buttons to one
 * listener and binds LocationService. Tapping a child looks up its page name: a marker string
 * opens the map screen, and any other name opens the page viewer, each time picking the
 * large-screen or portrait class by screen size. onResume records this activity in the
 * application's instance lists, may stop the download service or end the process depending on
 * intent extras, and reports a page view; onDestroy releases the binding made in onCreate.
 */
package com.fensavo.TravelWalesAppFree;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table of contents activity
 *
 */
public class Listest extends ExpandableListActivity {

	private static final int RESULT_QUIT = 0;
	/**
	 * Set in onCreate before the list is drawn; newGroupView relies on it to inflate each group
	 * row.
	 */
	LayoutInflater layoutInflater;
	static AssetManager assetManager;
	/**
	 * Icon for each group, read by getGroupView at the same index as groups, so both arrays must
	 * stay the same length (12 entries each) and in the same order.
	 */
	private int [] groupsIMGID = {
			R.drawable.toc_essentials, 
			R.drawable.toc_wales,
			R.drawable.toc_attractions, 
			R.drawable.toc_city,
			R.drawable.toc_attractions, 
			R.drawable.toc_small_city,
			R.drawable.toc_attractions, 
			R.drawable.toc_byarea,
			R.drawable.toc_other_city, 
			R.drawable.toc_other_dests,
			R.drawable.toc_reference_map, 
			R.drawable.toc_appendix
	};

	/**
	 * Group titles, fed to the adapter by createGroupList and also written straight into each row
	 * by getGroupView.
	 */
	private String[] groups = { 
			"Essentials",
			"Wales",
			"Attractions",
			"Cardiff",
			"Cardiff Attractions",
			"Swansea",
			"Swansea Attractions",
			"Swansea By Area",
			"Other Cities",
			"Other destinations",
			"Reference Maps", "Appendix" };
	
	/**
	 * Refers to the activity itself, so anonymous listeners below can start activities and build
	 * dialogs without reaching for the outer this.
	 */
	private final Context context = this;
	GoogleAnalyticsTracker tracker;
	/**
	 * Assigned in onCreate before doBindService passes it to bindService, and used again by
	 * doUnbindService.
	 */
	ServiceConnection mConnection;

	/**
	 * Child titles: row i holds the children of groups[i], and each entry [i][n] must sit at the
	 * same position as its page in childrenURL[i][n], because onChildClick looks up the page only
	 * by the clicked positions; every row here has the same length as its counterpart.
	 */
	private String[][] children = {
			new String[] { 
							"Phrasebook", 
							"Eat",
							"Drink", 
							"Sleep", 
							"Respect", 
							"Stay Safe",
							"Driving in the UK" }, 
			// wales
			new String[] {	"Wales", 
							"Regions & Cities", 
							"Get in",
							"Get around", 
							"Geography & Climate", 
							"History", 
							"Talk",
							"Transport", 
							"Culture" },

			new String[] {	"Nearby Attractions on GPS Map",
							"Top 10",
							"Itinerary", 
							"See", 
							"Do",
							"Seven Wonders" },
			
			new String[] {	"About", 
							"Get in", 
							"Get around",
							"History", 
							"Education", 
							"Geography", 
							"Climate", 
							"Eat", 
							"Drink",
							"Sleep", 
							"Stay safe", 
							"Districts", 
							"Get out" },

			new String[] {	"Top 10", 
							"Itinerary", 
							"See", 
							"Do", 
							"Buy",
							"Culture", 
							"Museums", 
							"Theaters",
							"Sports" },

			new String[] {	"About", 
							"Get in", 
							"Get around", 
							"History", 
							"Geography",
							"Eat", 
							"Drink", 
							"Sleep", 
							"Stay safe", 
							"Talk", 
							"Contact",
							"Cope" },

			new String[] {	"Attractions",
							"Top 10",
							"See", 
							"Do",
							"Buy",
							"Buildings",
							"Churches",
							"Parks",
							"Culture",
							"Museums", 
							"Theaters" },
			
			new String[] {	"Districts", 
							"City Centre", 
							"Swansea Bay",
							"Get out" },

			new String[] { "Other Cities", 
							"Aberaeron", 
							"Abergavenny",
							"Aberystwyth", 
							"Bala", 
							"Bangor",
							"Barry",
							"Brecon", 
							"Caernarfon",
							"Caerphilly",
							"Chepstow",
							"Chester",
							"Conwy",
							"Denbigh",
							"Dolgellau",
							"Harlech",
							"Hay-on-Wye",
							"Llandudno",
							"Llangollen",
							"Machynlleth",
							"Rhyl",
							"St Davids",
							"Tenby",
							"Tintern",
							"Tywyn",
							"Wrexham" },
			
							new String[] {
							"Other destinations",
							"Anglesey", 
							"Blaenavon", 
							"Bryn Celli Ddu", 
							"Brecon Beacons National Park", 
							"Caerphilly Castle", 
							"Dolwyddelan Castle", 
							"Gower Peninsula", 
							"Gwynedd", 
							"Lleyn", 
							"Pembrokeshire Coast National Park", 
							"Portmeirion", 
							"Snowdonia National Park"},
			
							new String[] { 
							"Regions", 
							"North Wales", 
							"Mid Wales", 
							"South Wales",
							"National Parks", 
							"Administrative", 
							"Rail Network",
							"Cardiff", 
							"Central Cardiff",
							"Swansea",
							"Seven Wonders" },
							
							new String[] { 
							"How to Use This Travel Guide",
							"Useful Websites", 
							"About" } };


	/**
	 * Pages opened by onChildClick, indexed like children; for example, tapping "Top 10" under
	 * "Attractions" is group 2, child 1, which opens "Wales_TOP10.htm", while the "[[[nearby]]]"
	 * marker at [2][0] opens the GPS map instead of a page.
	 */
	private String[][] childrenURL = {
								{	"Welsh_phrasebook.htm", 
									"Welsh_cuisine.htm",
									"Wales_drink.htm", 
									"Wales_sleep.htm",
									"Wales_respect.htm",
									"Wales_stay.htm", 
									"driving_in_UK_0index.htm" }, 
								
									new String[] {
									"Wales.htm", 
									"Wales_reg.htm", 
									"Wales_getin.htm",
									"Wales_getaround.htm", 
									"Wales_geo.htm", 
									"Wales_hist.htm",
									"Wales_talk.htm", 
									"Wales_tr.htm",
									"wales_Culture.htm" },
									
									new String[] { 
									"[[[nearby]]]",
									"Wales_TOP10.htm", 
									"Wales_ITIN.htm",
									"Wales_see.htm", 
									"Wales_do.htm",
									 "Seven_Wonders.htm"},
									
									new String[] { 
									"Cardiff.htm", 
									"Cardiff_getin.htm",
									"Cardiff_getaround.htm", 
									"Cardiff_hist.htm", 
									"Cardiff_education.htm",
									"Cardiff_geo.htm", 
									"Cardiff_climate1.htm",
									"Cardiff_eat.htm",
									"Cardiff_drink.htm", 
									"Cardiff_sleep.htm",
									"Cardiff_stay.htm", 
									"Cardiff_distr.htm",
									"Cardiff_getout.htm" },

									new String[] {
									"Cardiff_attr.htm", 
									"Cardiff_attr_itinerary.htm", 
									"Cardiff_see.htm", 
									"Cardiff_do.htm",
									"Cardiff_buy.htm",
									"Cardiff_Culture.htm", 
									"Cardiff_museums.htm",
									"Cardiff_theater.htm", 
									"Cardiff_sport.htm" },

									new String[] {
									"Swansea.htm",
									"Swansea_get.htm", 
									"Swansea_getaround.htm", 
									"Swansea_hist.htm", 
									"Swansea_geo.htm", 
									"Swansea_eat.htm",
									"Swansea_drink.htm",
									"Swansea_sleep.htm", 
									"Swansea_stay.htm", 
									"Swansea_talk.htm", 
									"Swansea_contact.htm",
									"Swansea_cope.htm" },

									new String[] {	
									"Swansea_attr.htm", 
									"Swansea_Topattr.htm", 
									"Swansea_see.htm", 
									"Swansea_do.htm", 
									"Swansea_buy.htm",
									"Swansea_build.htm", 
									"Swansea_churches.htm",
									"Swansea_park.htm",
									"Swansea_cult.htm", 
									"Swansea_museum.htm",
									"Swansea_theater.htm" },
									
									new String[] { 
									"Swansea_distr.htm",
									"Swansea_city_centre.htm", 
									"Swansea_Bay.htm",
									"Swansea_out.htm" },
									
									new String[] { 
									"Wales_reg.htm",
									"city_Aberaeron.htm", 
									"city_Abergavenny.htm",
									"city_Aberystwyth.htm", 
									"city_Bala.htm", 
									"city_Bangor.htm",
									"city_Barry.htm",
									"city_Brecon.htm",
									"city_Caernarfon.htm", 
									"city_Caerphilly.htm",
									"city_Chepstow.htm",
									"city_Chester.htm",
									"city_Conwy.htm",
									"city_Denbigh.htm",
									"city_Dolgellau.htm",
									"city_Harlech.htm",
									"city_Hay_on_Wye.htm",
									"city_Llandudno.htm",
									"city_Llangollen.htm",
									"city_Machynlleth.htm",
									"city_Rhyl.htm",
									"city_St_Davids.htm",
									"city_Tenby.htm",
									"city_Tintern.htm",
									"city_Tywyn.htm",
									"city_Wrexham.htm" },
							
									new String[]{
									"Wales_reg.htm",
									"out_Anglesey.htm", 
									"city_Blaenavon.htm", 
									"out_Bryn_Celli_Ddu.htm",
									"out_Brecon_Beacons.htm",
									"city_Caerphilly_Caerphilly_Castle.htm",
									"out_Dolwyddelan_Castle.htm",
									"out_Gower_Peninsula.htm",
									"out_Gwynedd.htm",
									"out_Lleyn.htm",
									"out_Pembrokeshire_National_Park.htm",
									"city_Tywyn_Portmeirion.htm",
									"out_Snowdonia_National_Park.htm" },
									
									new String[]{ 
									"map_regionsWales.htm",
									"map_North_Wales.htm", 
									"map_Mid_Wales.htm", 
									"map_South_Wales.htm",
									"map_geo.htm", 
									"map_admin.htm", 
									"map_railway.htm",
									"map_cardiff.htm", 
									"map_Cardiff_center.htm",
									"map_swansea.htm",
									"Seven_Wonders.htm" },
									
								{ 
									"iiTravelInstructionsApps.htm",
									"iiWebsites.htm", "iiAboutApp.htm" } };

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The index layout must contain topbarTitle and button1 to button5, which are looked up
		// below.
		setContentView(R.layout.index);
		TextView tv = findViewById(R.id.topbarTitle);
		tv.setText(getString(R.string.app_name));
		
		 layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The adapter takes the maps built by createGroupList and createChildList; the anonymous
		// subclass overrides only how group rows are made and filled.
		SimpleExpandableListAdapter mAdapter = new SimpleExpandableListAdapter(
				this, createGroupList(), // groupData describes the first-level
											// entries
				R.layout.group_row, // Layout for the first-level entries
				new String[] { "groupname" }, // Key in the groupData maps to display
				new int[] { R.id.groupname }, // Data under "groupname" key goes into this TextView
				createChildList(), // childData describes second-level entries
				R.layout.child_row, // Layout for second-level entries
				new String[] { "childname" }, // Keys in childData maps to display
				new int[] { R.id.childname } // Data under "childname" key goes into this TextView
		) {

			// The base class binds the "groupname" value, then the title is rewritten from groups
			// and the icon taken from groupsIMGID at the same position; for example, position 3
			// shows "Cardiff" with the toc_city image.
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
				  ((TextView) v.findViewById(R.id.groupname)).setText(groups[groupPosition]);
				  
				    ImageView imageView = v.findViewById(R.id.image);
				    imageView.setImageDrawable(getResources().getDrawable(groupsIMGID[groupPosition]));
				    
		        return v;
			}
			
            // Inflates group_row with no parent to attach to, using the inflater fetched earlier
            // in onCreate.
            @Override
            public View newGroupView(boolean isLastChild, ViewGroup parent) {
           	
                return layoutInflater.inflate(R.layout.group_row, null, false);
            }

		};

		setListAdapter(mAdapter);
		// The first-launch flag lives in the application object; clearing it right after the toast
		// means the hint is shown once per run of the application, not on every recreation of this
		// screen.
		if (((myApplication)getApplication()).getFirstLaunch()){
			Toast.makeText(context, getString(R.string.toc_start_message), Toast.LENGTH_LONG).show();
			((myApplication)getApplication()).setFirstLaunch(false);
		}
		// Error code kept by the application: 1 selects the filesystem message, 2 the favorites
		// message, and any other positive value still shows the dialog with an empty message; zero
		// or less shows no dialog.
		int loading = ((myApplication)getApplication()).getloadingErrorCode();
		String message = "";
		if (loading > 0) {
			switch (loading) {
			case 1:
				message = getString(R.string.toc_wrong_filesystem);
				break;
			case 2:
				message = getString(R.string.toc_wrong_loading_favorites);
				break;
			default:
				message = "";
			}

			// Not cancelable, so the user has to press OK; the empty OK handler leaves the
			// button's default dismissal as its only effect.
			AlertDialog.Builder ad = new AlertDialog.Builder(context)
					.setMessage(message)
					.setPositiveButton("OK",
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setCancelable(false);

			ad.create().show();
		}

		

		 // Both callbacks are empty, so the binding only keeps LocationService created while this
		 // activity is bound; no binder is kept.
		 mConnection = new ServiceConnection() {
			    public void onServiceConnected(ComponentName className, IBinder binder) {
			    }

			    public void onServiceDisconnected(ComponentName className) {
			      // This is called when the connection with the service has been
			      // unexpectedly disconnected -- that is, its process crashed.
			    }
			  };

			  
			  
			  // One view variable is reused to attach the same listener to all five buttons, which
			  // the listener tells apart by view id.
			  View cork;
			
			cork = findViewById(R.id.button1);

			cork.setOnClickListener(mCorkyListener);
			cork= findViewById(R.id.button2);
			
			cork.setOnClickListener(mCorkyListener);
			
			cork= findViewById(R.id.button3);
			
			cork.setOnClickListener(mCorkyListener);

			cork= findViewById(R.id.button4);
			
			cork.setOnClickListener(mCorkyListener);
			
			cork= findViewById(R.id.button5);
			
			cork.setOnClickListener(mCorkyListener);
	
			// Must follow the assignment of mConnection, since doBindService hands that connection
			// to bindService.
			doBindService();


	}

	// Nothing is saved
	protected void onSaveInstanceState(Bundle outState) {
	}

	
	/**
	 * Built as a field initializer, so it already exists when onCreate wires the buttons; each
	 * case picks the large-screen or portrait target class through isLargeScreen.
	 */
	private View.OnClickListener mCorkyListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	switch (v.getId()) {
	        case R.id.button1:
	        	break;
	        case R.id.button2:
	        	Intent myIntent;
	        	if (myApplication.isLargeScreen(getApplicationContext()))
					myIntent = new Intent(Listest.this,IndexScreen.class);
				 else
					myIntent = new Intent(Listest.this,IndexScreenPortrait.class);
			// The index screen is told which page to show through the "url" extra, taken from the
			// application's A-Z index file.
			myIntent.putExtra("url",((myApplication)getApplication()).getIndexAZFile());
	
			 context.startActivity(myIntent);
	        	
	        	break;
	        case R.id.button3:
	        	// map click
	        	if (myApplication.isLargeScreen(getApplicationContext()))
					myIntent = new Intent(Listest.this,MapScreen.class);
				 else
					myIntent = new Intent(Listest.this,MapScreenPortrait.class);
				// The plain map is requested with type "map" and an empty id in the application,
				// the same settings that the "[[[map]]]" branch of onChildClick uses.
				myIntent.putExtra("type", "map");
				((myApplication)getApplication()).setId("");
			
			
			
			 context.startActivity(myIntent);
	        	
	        	break;
	        case R.id.button4:
	        	// gps map click
	        	if (myApplication.isLargeScreen(getApplicationContext()))
					myIntent = new Intent(Listest.this,MapScreen.class);
				 else
					myIntent = new Intent(Listest.this,MapScreenPortrait.class);
				// Type "nearby" is set both as an extra and as the application id, matching the
				// "[[[nearby]]]" branch of onChildClick.
				myIntent.putExtra("type", "nearby");
				((myApplication)getApplication()).setId("nearby");
			
			 context.startActivity(myIntent);
	        	
	        	break;
	        case R.id.button5:
	        	// favorites click
	        	if (myApplication.isLargeScreen(getApplicationContext()))
					myIntent = new Intent(Listest.this,Favorites.class);
				 else
					myIntent = new Intent(Listest.this,FavoritesPortrait.class);
			
			
			
			 context.startActivity(myIntent);
	        	
	        	break;
	        }
	    }
	};  
	
	
	/**
	 * Maps the clicked positions to childrenURL and starts the matching screen; for example, group
	 * 2, child 0 gives "[[[nearby]]]" and opens the map in nearby mode. Returning true marks the
	 * click as handled.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		final String url = childrenURL[groupPosition][childPosition];
		
		Intent myIntent;
		// Marker strings are compared before any page handling, so they are never sent to the page
		// viewer as file names.
		if (url.equals("[[[map]]]")) {
				        	
        	if (myApplication.isLargeScreen(getApplicationContext()))
				myIntent = new Intent(this,MapScreen.class);
			 else
				myIntent = new Intent(this,MapScreenPortrait.class);
			myIntent.putExtra("type", "map");
			((myApplication)getApplication()).setId("");

			startActivity(myIntent);
		} else if (url.equals("[[[nearby]]]")) {
        	if (myApplication.isLargeScreen(getApplicationContext()))
				myIntent = new Intent(this,MapScreen.class);
			 else
				myIntent = new Intent(this,MapScreenPortrait.class);
			myIntent.putExtra("type", "nearby");
			((myApplication)getApplication()).setId("nearby");
			
			startActivity(myIntent);
		} else {
			if (myApplication.isLargeScreen(getApplicationContext()))
				myIntent = new Intent(this,TravelApp.class);
			 else
				myIntent = new Intent(this,TravelAppPortrait.class);
			String arUrl[]; 
			// A name such as "page.htm#sec" is split into url "page.htm" and anchor "sec", and the
			// anchor is also stored in the application; the name needs text after the '#' for
			// arUrl[1] to exist.
			if (url.contains("#")){
				arUrl = url.split("#");
				String url2 = arUrl[0];
				String anchor = arUrl[1];
				myIntent.putExtra("anchor", anchor);
				((myApplication)getApplication()).setAnchor(anchor);
				
				myIntent.putExtra("url",  url2);
			} else
				myIntent.putExtra("url",  url);

			
			// Request code 0; whatever the viewer returns is discarded, because onActivityResult
			// has an empty body.
			startActivityForResult(myIntent, 0); 
		}
		return true;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

    	/**
    	 * Guarded by mIsBound, so it unbinds only after doBindService has run; clearing the flag
    	 * makes any second call do nothing.
    	 */
    	void doUnbindService() {
		  if (mIsBound) {
		    // Detach our existing connection.
		    unbindService(mConnection);
		    mIsBound = false;
		  }
		}
	

    /**
     * Set by doBindService and cleared by doUnbindService; onDestroy relies on it to decide
     * whether to unbind.
     */
    boolean mIsBound=false;
	
	
	/**
	 * Android calls this only for configuration changes that the manifest declares as handled by
	 * the activity; after each such change the screen is asked to stay in portrait.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
    }

	/**
	 * Builds one map per group under the key "groupname", in the same order as groups, which the
	 * adapter maps to R.id.groupname.
	 */
	private List<HashMap<String, String>> createGroupList() {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < groups.length; ++i) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("groupname", groups[i]);
			result.add(m);
		}
		return result;
	}

	/**
	 * Builds, for each group, a list of maps under the key "childname"; the outer order follows
	 * children, so index i lines up with groups[i].
	 */
	private List<ArrayList<HashMap<String, String>>> createChildList() {
		ArrayList<ArrayList<HashMap<String, String>>> result = new ArrayList<ArrayList<HashMap<String, String>>>();
		for (int i = 0; i < children.length; ++i) {
			// Second-level lists
			ArrayList<HashMap<String, String>> secList = new ArrayList<HashMap<String, String>>();
			for (int n = 0; n < children[i].length; ++n) {
				HashMap<String, String> child = new HashMap<String, String>();
				child.put("childname", children[i][n]);
				secList.add(child);
			}
			result.add(secList);
		}
		return result;
	}

	/**
	 * Only sets the header title; no menu items are added here.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.toc_app_menu));
	}

	/**
	 * Decodes the packed position of the long-pressed row and shows a toast; for example, a child
	 * at position 1 in group 2 titled "Top 10" gives "Top 10: Child 1 clicked in group 2". Any
	 * other position type returns false.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = 
			(ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
		String title = ((TextView) info.targetView).getText().toString();

		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPos = ExpandableListView
					.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView
					.getPackedPositionChild(info.packedPosition);
			Toast.makeText(
					this,
					title + ": Child " + childPos + " clicked in group "
							+ groupPos, Toast.LENGTH_SHORT).show();
			return true;
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			int groupPos = ExpandableListView
					.getPackedPositionGroup(info.packedPosition);
			Toast.makeText(this, title + ": Group " + groupPos + " clicked",
					Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}

	/**
	 * Items from R.menu.menu are handled in onOptionsItemSelected below.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// "about" and "howto" open the page viewer on fixed pages, the same pages found in the
		// Appendix group; "exit" asks the application object to shut down.
		if (item.getItemId()==R.id.about){
			Intent myIntent;
			
        	if (myApplication.isLargeScreen(getApplicationContext()))
				myIntent = new Intent(this,TravelApp.class);
			 else
				myIntent = new Intent(this,TravelAppPortrait.class);
			myIntent.putExtra("url",  "iiAboutApp.htm");
			startActivityForResult(myIntent, 0); 
			return true;
		}else
		if (item.getItemId()==R.id.exit) {
			((myApplication)getApplication()).killApp();
			// The application's killApp runs first; the base class result is returned afterwards.
			return super.onOptionsItemSelected(item);
		}else
		if  (item.getItemId()==R.id.howto){
			Intent myIntent;
			
        	if (myApplication.isLargeScreen(getApplicationContext()))
				myIntent = new Intent(this,TravelApp.class);
			 else
				myIntent = new Intent(this,TravelAppPortrait.class);
			myIntent.putExtra("url",  "iiTravelInstructionsApps.htm");
			startActivityForResult(myIntent, 0); 
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	  /**
	   * BIND_AUTO_CREATE creates LocationService if it is not already running; mIsBound is set so
	   * that onDestroy knows to unbind.
	   */
	  void doBindService() {
		  Log.d(null, "dobindservice()");
		  bindService(new Intent(Listest.this, 
		      LocationService.class), mConnection, Context.BIND_AUTO_CREATE);
		  
		  mIsBound = true;
		}


	/**
	 * The search key opens the viewer on the A-Z index with "findOnPage" set. The back key starts
	 * the home screen in a new task and then still falls through to super.onKeyDown, so the
	 * default back handling runs as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
	    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
	    	Intent myIntent;
			
        	if (myApplication.isLargeScreen(getApplicationContext()))
				myIntent = new Intent(this,TravelApp.class);
			 else
				myIntent = new Intent(this,TravelAppPortrait.class);
			myIntent.putExtra("findOnPage", true);
			myIntent.putExtra("url",  ((myApplication)getApplication()).getIndexAZFile());
			
		startActivityForResult(myIntent, 0); 
			
	        return true;
	    } else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
                // Go to the home screen
                Intent setIntent = new Intent(Intent.ACTION_MAIN);
                
                setIntent.addCategory(Intent.CATEGORY_HOME);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(setIntent);
        }

	    return super.onKeyDown(keyCode, event);
	}


    /**
     * Marks the application as in the foreground; onPause clears the mark.
     */
    @Override
    protected void onStart() {
        super.onStart();
        
        
        ((myApplication)getApplication()).setIsInForeground(true);
    }

    
    
    @Override
    protected void onResume() { 
        super.onResume();
    	
        // Pushes this activity onto instances only if the list is empty, or if its last entry is
        // non-null and belongs to another component; for example, resuming this screen twice in a
        // row leaves a single entry, while resuming after TravelApp adds a new one.
        if (myApplication.instances.size() == 0 || (  myApplication.instances.size() != 0 &&  
        		myApplication.instances.get(myApplication.instances.size() - 1) != null
        	  && !myApplication.instances.get(myApplication.instances.size() - 1).getComponentName().equals(this.getComponentName())) ){

			myApplication.instances.add(this);
        }
        
        
        // Unlike instances, allInstances receives this activity on every resume, without any
        // duplicate check.
        myApplication.allInstances.add(this);
        ((myApplication)getApplication()).setSomeVariable("");
        
        ((myApplication)getApplication()).setIsInForeground(true);
        boolean killservice = false;
        boolean killapp = false;
        
		   // "killservice" comes from the intent extras when there are any, and otherwise from the
		   // static DownloadService.killService flag; "exit" is read only from the extras.
		   Bundle extras = getIntent().getExtras();
		   
		   
		   if (extras != null) 
			   killservice = extras.getBoolean("killservice", false);
		   else 
    				killservice = DownloadService.killService;
		   
		   if (extras != null) 
			   killapp = extras.getBoolean("exit", false);
		   
    		// killApp ends the process, so once it has run the lines below do not execute.
    		if (killapp)
    		{
    			killApp();
    		}
		   if (killservice)
		   {
			   stopService(new Intent(this, DownloadService.class));
				}
		   // Get the application's shared GoogleAnalyticsTracker instance.
		    tracker = ((myApplication)getApplication()).getTracker();
			
		    // Track the activity.
		    if (tracker != null) tracker.trackPageView("/TOC");
    }

    /**
     * Clears the download notification and stops the download service before System.exit, because
     * the process ends at that call.
     */
    private void killApp()
    {
		DownloadService.killNotif();
		stopService(new Intent(this, DownloadService.class));
	    System.exit(0);
   

    }
    
    /**
     * Clears the foreground mark set in onStart and onResume; the isFinishing check only writes a
     * log entry.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ((myApplication)getApplication()).setIsInForeground(false);
        
        if (isFinishing())
        {
        	Log.d("Listest onPause","isFinishing");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases the LocationService binding made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        doUnbindService();
       
    }
    
	
}
