/*
 * The app's home screen. It is a five-page tab pager (Feeds, Chat, Profile, Casting, News) with a
 * user-type toolbar, an advert panel, a city-search dialog and a friends dialog. Firebase Realtime
 * Database listeners fill the shared fields usersList and postCastingList, which then go to the
 * feed grid adapter and the casting fragment. Each update method removes the listener on the
 * previous path before it attaches a new one, and onDestroy removes the rest. Picking or clearing
 * a city stores it in a static field and restarts the activity, so the new users listener filters
 * by it. City suggestions come from a debounced Volley GET request, whose response this activity
 * parses as its own listener.
 */
package com.zaldevel.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaldevel.MainActivity;
import com.zaldevel.R;
import com.zaldevel.adapters.AutoCompleteAdapter;
import com.zaldevel.adapters.FriendsListDialogAdapter;
import com.zaldevel.adapters.UsersFeedGridViewAdapter;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.FriendsListDialogModel;
import com.zaldevel.models.PlacePredictions;
import com.zaldevel.models.PostCasting;
import com.zaldevel.models.User;
import com.zaldevel.models.UserMessage;
import com.zaldevel.network.FirebaseStorageProvider;
import com.zaldevel.network.FirebaseUserDatabase;
import com.zaldevel.supportlibrary.activities.TabScreenActivity;
import com.zaldevel.supportlibrary.models.TabModel;
import com.zaldevel.supportlibrary.views.TabItemView;
import com.zaldevel.supportlibrary.views.UsersToolBar;
import com.zaldevel.ui.dialogs.PostCastingDialog;
import com.zaldevel.ui.fragments.AdvertisementFragment;
import com.zaldevel.ui.fragments.CastingFragment;
import com.zaldevel.ui.fragments.ChatFragment;
import com.zaldevel.ui.fragments.FeedFragment;
import com.zaldevel.ui.fragments.NewsFragment;
import com.zaldevel.ui.fragments.ProfileFragment;
import com.zaldevel.utils.MyApplication;
import com.zaldevel.utils.VolleyJSONRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the tab screen, the class serves as the callback target for the feed fragment, the
 * toolbar, the casting dialog and the place-autocomplete Volley request, so those components call
 * back into the methods below.
 */
public class HomePageActivity extends TabScreenActivity implements FeedFragment.Callback, UsersToolBar.OnToolBarInteraction, PostCastingDialog.OnPostCastingDialogListener, UsersToolBar.CityButtonListener, Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = HomePageActivity.class.getSimpleName();

    private Context context = null;

    /**
     * Both are static, so every instance of this screen, including one restarted after a city
     * choice, builds its database paths from the same root.
     */
    private static final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private static final DatabaseReference root = database.getReference();

    /**
     * Titles are listed in page order. Index 0 to 4 must match the order in which setUpTabLayout
     * adds fragments and the positions that the tab listener and specificTabPageAction test.
     */
    private final List<String> tabPagesTitleList = new ArrayList<String>() {
        {
            add("Feeds");
            add("Chat");
            add("Profile");
            add("Casting");
            add("News");
        }
    };

    private FeedFragment mFeedFragment;

    private User user;
    /**
     * Replaced with the signed-in user's type each time loadFriends runs.
     */
    private String userType = "None";

    /**
     * Created by resetUserList and passed to the feed adapter in updateFeedInfo. After that the
     * users listener clears and refills this same object rather than assigning a new list.
     */
    private List<User> usersList;
    private List<PostCasting> postCastingList;

    private UsersFeedGridViewAdapter usersFeedGridViewAdapter;

    /**
     * A new listener object is built on every updateUsersList call. The previous one is removed
     * from its path first, so only one users listener stays attached.
     */
    private ValueEventListener userValueEventListener;

    private ValueEventListener castingsEventListener;

    private UsersToolBar usersToolBar;

    /**
     * These hold the paths the current users and castings listeners are attached to, so the
     * listeners can be detached from the right node later.
     */
    DatabaseReference userListRootPath, castingsListRoot;

    private CastingFragment castingFragment;

    /**
     * Request code for the image chooser started by addCastingIcon. onActivityResult only acts on
     * results that carry it.
     */
    private static final int PICK_PHOTO_FOR_CASTING = 2;


    // City Search Strings
    private EditText etCity;
    private Button btnClearCity;
    private Dialog cityDialog;
    /**
     * Created on the first qualifying text change and reused afterwards as the debounce queue.
     */
    private Handler handler;
    /**
     * The most recent parsed autocomplete response. List item clicks index into its place list.
     */
    private PlacePredictions predictions;
    private ListView mAutoCompleteList;
    private AutoCompleteAdapter mAutoCompleteAdapter;
    /**
     * Volley tag put on each place request, so that a pending lookup can be cancelled by tag
     * before a new one is queued.
     */
    private String GETPLACE = "places_hit";

    /* City Serach Stuff ends*/


    /*The advertisement fragment variables*/

    private static final String advertisementFragmentTag = "AdvertisementFragment";
    /**
     * The default greeting the advert fragment shows until a message is read from the userMessages
     * node.
     */
    public UserMessage userMessages = new UserMessage("Hi. Thank you for Sign Up to Casting MOB. STAY TUNED!!. WE GONNA ROCK SOON!");


    /*Friends List*/

    private DatabaseReference rootFriendsListGet;
    private DatabaseReference friendsRequestRoot;
    private ChildEventListener friendsRequestListener;
    /**
     * Replaced with a fresh list on each loadFriends call.
     */
    private ArrayList<FriendsListDialogModel> listFriends = new ArrayList<>();
    private Dialog friendsDialog;
    private ListView friendsDialogListView;
    private TextView noFriendsFoundText;
    private ArrayAdapter<FriendsListDialogModel> adapter;
    FriendsListDialogModel temp;
    private String userId;

    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;

    /*Friends List ends*/

    private static String selectedCity = "";

    /**
     * The user-type index last chosen on the toolbar; 0 (Model) until one is chosen.
     */
    private int selectedTypePosition;

    private VolleyJSONRequest request;

    /**
     * Toolbar callback. It records the chosen index, then moves both database listeners to that
     * type. For example, position 2 attaches to users/<userTypes[2]> and
     * ALL_CASTINGS/<userTypes[2]>.
     */
    @Override
    public void updateUsersAdapter(int userTypePosition) {
        selectedTypePosition = userTypePosition;
        updateUsersList( userTypePosition );
        updateCastingsList( userTypePosition );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        context = this;

        // Points the shared profile user at the signed-in user. onStart repeats this every time
        // the screen comes back to the front.
        StaticVariablesValues.PROFILE_USER = StaticVariablesValues.USER_VARIABLE;

        // Runs before the dialogs are built, because it sets up the tabs, the feed adapter and the
        // first users listener.
        setUpActivity();
        showAdFragment();

        //City Dialog Code

        cityDialog = new Dialog(this, R.style.DialogTheme);
        // The city dialog is built once per activity instance and reused by onCityClicked.
        cityDialog.setContentView(R.layout.dialog_city);
        etCity = (EditText) cityDialog.findViewById(R.id.etHomeCity);
        btnClearCity = (Button) cityDialog.findViewById(R.id.btnCityClear);
        mAutoCompleteList = (ListView) cityDialog.findViewById(R.id.lvSearchResultHome);


        //City Dialog Ends


        //Friends Dialog Code

        friendsDialog = new Dialog(this, R.style.DialogTheme);
        // Built once here. loadFriends only swaps in the adapter and data each time it is opened.
        friendsDialog.setContentView(R.layout.dialog_friends);
        friendsDialogListView = (ListView) friendsDialog.findViewById(R.id.friendsDialogListView);
        noFriendsFoundText = (TextView) friendsDialog.findViewById(R.id.tvNoFriendsFound);

        //Friends Dialog Ends



        btnClearCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the static city to empty, then restarts the screen. The new
                // instance's users listener then keeps users from every city.
                etCity.setText("");
                selectedCity = "";
                cityDialog.dismiss();
                // finish followed by startActivity(getIntent()) creates a new instance that
                // attaches new listeners. onDestroy detaches the old instance's listeners.
                finish();
                startActivity(getIntent());

            }
        });

        etCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lookups start only when the text is longer than three characters. For example,
                // "Rome" (4) triggers one and "Rom" (3) does not. Shorter text leaves the list as
                // it was.
                if (etCity.getText().length() > 3) {

                    mAutoCompleteList.setVisibility(View.VISIBLE);

                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling by tag drops any request from an earlier run that is
                            // still queued, so only the newest query's response reaches
                            // onResponse.
                            MyApplication.volleyQueueInstance.cancelRequestInQueue(GETPLACE);
                            // With this activity passed as both listener and error listener, the
                            // result comes back to onResponse or onErrorResponse below.
                            request = new VolleyJSONRequest(Request.Method.GET, getPlaceAutoCompleteUrl(etCity.getText().toString()), null, null, HomePageActivity.this, HomePageActivity.this);
                            request.setTag(GETPLACE);
                            MyApplication.volleyQueueInstance.addToRequestQueue(request);
                        }
                    };
                    // debounce: only the last edit within a second triggers a lookup
                    if (handler != null) {
                        // Removing all pending callbacks drops the earlier scheduled run. Typing
                        // "Lond" and then "Londo" within one second therefore sends one request,
                        // for "Londo".
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        handler = new Handler();
                    }
                    // The lookup runs one second after the last qualifying edit.
                    handler.postDelayed(run, 1000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }




        });


        mAutoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the places from the last parsed response, which is the list
                // the adapter shows.
                etCity.setText(predictions.getPlaces().get(position).getPlaceDesc());
                selectedCity = etCity.getText().toString();
                cityDialog.dismiss();
                // Restarting rebuilds the users listener so it filters on the newly stored city.
                finish();
                startActivity(getIntent());
                mAutoCompleteList.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds the autocomplete GET URL as base + ?input=<encoded> + &location= (empty) + &key=. For
     * example, "New York" is encoded as "New+York". If encoding fails, the input value is left out
     * but the other parameters are still appended.
     */
    public String getPlaceAutoCompleteUrl(String input) {
        StringBuilder urlString = new StringBuilder();
        urlString.append(StaticVariablesValues.placeAutoCompleteUrl);
        urlString.append("?input=");
        try {
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlString.append("&location=");
        // Logged before the key parameter is appended, so the logged URL does not contain it.
        Log.d("FINAL URL:::   ", urlString.toString());
        urlString.append("&key=" + "YOUR_API_KEY");
        return urlString.toString();
    }


    /**
     * Tabs come first: setUpTabLayout creates mFeedFragment, which the feed setup steps use.
     */
    private void setUpTabLayouts() {
        setUpTabLayout();
        setUpUsersToolbar();
    }

    /**
     * The order matters. The tabs create mFeedFragment, resetUserList gives updateFeedInfo a
     * non-null list to wrap, and updateUsersList runs last so its listener fills a list that the
     * adapter already holds.
     */
    private void setUpActivity() {
        setUpTabLayouts();

        updateUserMessageData();

        resetUserList();

        updateFeedInfo();

        updateUsersList();
    }

    /**
     * Adds the first four user types in userTypes order. These are the same indices that
     * updateUsersAdapter's position is used with.
     */
    private void setUpUsersToolbar() {
        usersToolBar = (UsersToolBar)findViewById( R.id.home_toolbar );
        usersToolBar.addItem(StaticVariablesValues.userTypes.get(0));
        usersToolBar.addItem(StaticVariablesValues.userTypes.get(1));
        usersToolBar.addItem(StaticVariablesValues.userTypes.get(2));
        usersToolBar.addItem(StaticVariablesValues.userTypes.get(3));
    }

    @Override
    public void onCityClicked(View view) {
        // The dialog is shown pre-filled with the current city. Setting the text fires the
        // watcher, so a stored city longer than three characters starts a lookup straight away.
        cityDialog.show();
        etCity.setText(selectedCity);

    }

    /**
     * Friends are reloaded on every click, before the dialog is shown. The adapter gets the
     * application context, not the activity.
     */
    public void OnFriendsClick(View view)
    {

        loadFriends(getApplicationContext());
        friendsDialog.show();

    }

    /**
     * Rebuilds the friends list and its adapter on every call. It listens to
     * users/<type>/<id>/friendsRequest, where each child's key is kept as uId and its value is
     * another user's id. That id's name is looked up under that user's own type, read from
     * users/all_users/<id>. Always returns true.
     */
    private boolean loadFriends(Context context) {
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();



        // A new list and adapter on each call means entries from a previous opening are not shown
        // again.
        listFriends = new ArrayList<>();

        adapter = new FriendsListDialogAdapter(listFriends,context);

        friendsDialogListView.setAdapter(adapter);

        Log.e(TAG, "loadFriends");

            // Type and id both come from the static signed-in user, which must already be set
            // before the dialog opens.
            userType = StaticVariablesValues.USER_VARIABLE.getUserType();

            rootFriendsListGet = FirebaseDatabase.getInstance().getReference();

            userId = StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserId();

            // The listener of an earlier opening stops, so it adds nothing to this opening's list.
            if (friendsRequestListener != null) {
                friendsRequestRoot.removeEventListener(friendsRequestListener);
            }
            rootFriendsListGet = root.child("users").child(userType).child(userId).child("friendsRequest");
            friendsRequestRoot = rootFriendsListGet;
            temp = new FriendsListDialogModel();

            friendsRequestListener = rootFriendsListGet.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    // The child's value is the other user's id. It keys both lookups below.
                    final String value = dataSnapshot.getValue(String.class);
                    final FriendsListDialogModel friend = new FriendsListDialogModel();
                    friend.setId(value);
                    friend.setuId(dataSnapshot.getKey());

                    // The requester's name is read under the requester's own type.
                    final DatabaseReference requesterType = root.child("users").child("all_users").child(value).child("USER_TYPE");
                    requesterType.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot typeSnapshot) {
                            // The listener removes itself on its first callback, so this acts as a
                            // single read. A later change of the requester's type does not add the
                            // entry a second time.
                            requesterType.removeEventListener(this);
                            // Builds the path users/<requester type>/<requester
                            // id>/basicInfo/userName.
                            rootFriendsListGet = root.child("users").child(typeSnapshot.getValue(String.class)).child(value).child("basicInfo").child("userName");
                            final DatabaseReference requesterName = rootFriendsListGet;
                            rootFriendsListGet.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Also a single read. Each request child therefore adds at
                                    // most one entry per dialog opening.
                                    requesterName.removeEventListener(this);
                                    friend.setName(dataSnapshot.getValue(String.class));

                                    // Entries with a missing or empty name are not added to the
                                    // dialog list.
                                    if (friend.getName() != null && !friend.getName().equals("")) {
                                        listFriends.add(friend);
                                        Log.e(TAG, friend.getName());
                                        // Entries are added as each name arrives, so the dialog
                                        // order follows response order, not database order.
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });



                }


                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });



        return  true;
    }

    public void OnClickAddFriend(View view)
    {
        Toast.makeText(getApplicationContext(), "Add Friends Button clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void specificTabPageAction(int position) {
        // The toolbar is shown only on the Feeds (0) and Casting (3) pages, matching what the tab
        // listener does on selection.
        if( position == 0 || position == 3 ) {
          showToolBar();
        } else {
            hideToolBar();
        }
    }

    private void hideToolBar() {
        usersToolBar.setVisibility( View.GONE );
    }

    private void showToolBar() {
        usersToolBar.setVisibility( View.VISIBLE );
    }

    /**
     * Icons are found by resource name at runtime. Tab models and fragments are appended in the
     * same order, so tab i shows fragment i.
     */
    private void setUpTabLayout() {
        List<TabModel> mainTabsList = new ArrayList<>();
        List<Fragment> mainTabFragments = new ArrayList();

        Resources r = getResources();

        int resourceIconId = r.getIdentifier("images__feeds_icon", "drawable", getPackageName());
        mainTabsList.add(new TabModel(resourceIconId, tabPagesTitleList.get(0)));

        resourceIconId = r.getIdentifier("images__chat_icon", "drawable", getPackageName());
        mainTabsList.add(new TabModel(resourceIconId, tabPagesTitleList.get(1)));

        resourceIconId = r.getIdentifier("images__profile_icon", "drawable", getPackageName());
        mainTabsList.add(new TabModel(resourceIconId, tabPagesTitleList.get(2)));

        resourceIconId = r.getIdentifier("images__casting_icon", "drawable", getPackageName());
        mainTabsList.add(new TabModel(resourceIconId, tabPagesTitleList.get(3)));

        resourceIconId = r.getIdentifier("images__news_icon", "drawable", getPackageName());
        mainTabsList.add(new TabModel(resourceIconId, tabPagesTitleList.get(4)));

        // The feed and casting fragments are kept in fields, because the listeners and button
        // handlers call into them later. The other fragments are not referenced again.
        mFeedFragment = new FeedFragment();
        castingFragment = new CastingFragment();
        ProfileFragment mProfileFragment = ProfileFragment.newInstance( 0 );

        mainTabFragments.add( mFeedFragment );
        mainTabFragments.add( new ChatFragment() );
        mainTabFragments.add( mProfileFragment );
        mainTabFragments.add( castingFragment );
        mainTabFragments.add( new NewsFragment() );

        // Hands the tabs and fragments to the base tab screen, together with the layout ids of the
        // tab strip and the pager.
        setUpTabLayout(context, R.id.main_tab_layout, R.id.main_view_pager, mainTabsList, mainTabFragments);
    }

    @Override
    public void createTabLayoutListener() {
        // Hook called by the base class. It installs the listener below and then attaches it.
        setUpListener(createTabListener());
        attachListener();
    }

    @NonNull
    private TabLayout.OnTabSelectedListener createTabListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab always moves the pager. The color and toolbar changes below only
                // happen when the tab has a custom view.
                getViewPager().setCurrentItem(tab.getPosition());
                TabItemView view = (TabItemView)tab.getCustomView();
                if (view != null) {
                    view.selectTabTitleColor();
                    // feeds tab selected
                    if( tab.getPosition() == 0 ) {
                        showToolBar();
                        // Returning to Feeds re-applies the current adapter, so the grid reflects
                        // any changes the users listener made while another page was open.
                        usersFeedGridViewAdapter.notifyDataSetChanged();
                        mFeedFragment.updateAdapter(usersFeedGridViewAdapter);
                        mFeedFragment.setUpFeedGridViewAdapter(usersFeedGridViewAdapter);
                    }

                    if( tab.getPosition() == 1 || tab.getPosition() == 2 || tab.getPosition() == 4 ) {
                        hideToolBar();
                    }

                    if( tab.getPosition() == 3 ) {
                        showToolBar();
                        // Entering the Casting tab loads castings for the type the toolbar shows.
                        updateCastingsList(selectedTypePosition);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TabItemView view = (TabItemView)tab.getCustomView();
                if (view != null)
                    view.unSelectTabTitleColor();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting re-syncs the pager and also sets the activity title to the tab's
                // text. Plain selection does not do the latter.
                getViewPager().setCurrentItem(tab.getPosition());
                HomePageActivity.this.setTitle(tab.getText());
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        StaticVariablesValues.PROFILE_USER = StaticVariablesValues.USER_VARIABLE;
    }

    /**
     * The database listeners stop with the screen; a restart after a city choice attaches new ones.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userListRootPath is always set by this point, because setUpActivity calls
        // updateUsersList during onCreate.
        root.child("userMessages").removeEventListener(userMessageListener);
        userListRootPath.removeEventListener(userValueEventListener);
        // The castings listener is attached only after a type change, a visit to the Casting tab
        // or a castings button press, so it may still be null here.
        if (castingsListRoot != null) {
            castingsListRoot.removeEventListener(castingsEventListener);
        }
        if (friendsRequestListener != null) {
            friendsRequestRoot.removeEventListener(friendsRequestListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing this screen.
        moveTaskToBack(true);
    }

    private void showAdFragment() {
        Log.d(TAG, "Executing Sign In/Up Fragment");
        // Replaces whatever fragment is in the advert container with a new one carrying the
        // current message. It runs once in onCreate and again for each message read from the
        // database.
        AdvertisementFragment advertisementFragment = AdvertisementFragment.newInstance(userMessages.userMessage);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_video_ad, advertisementFragment, advertisementFragmentTag).commit();
    }

    private void updateUserMessageData() {

        // Stays attached until onDestroy, so every change to userMessages reaches the listener
        // below.
        root.child("userMessages").addValueEventListener(userMessageListener);
    }

    ValueEventListener userMessageListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            UserMessage message = dataSnapshot.getValue(UserMessage.class);
            // With no node the greeting stays; a message read is shown on the advert while this
            // screen is in front.
            if (message != null) {
                userMessages = message;
                // Committing a fragment transaction after state has been saved throws
                // IllegalStateException, so a message that arrives while the screen is in the
                // background updates only the field.
                if (!getSupportFragmentManager().isStateSaved()) {
                    showAdFragment();
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Getting Post failed, log a message
            Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
        }
    };

    public void playAdvertisement(View view) {
        // Advert playback controls on the home layout are forwarded to the feed fragment.
        mFeedFragment.playVideo();
    }

    public void stopAdvertisement(View view) {
        mFeedFragment.stopVideo();
    }

    /**
     * Always attaches to the first user type (index 0). It matches updateUsersList(0) and is used
     * for the initial load.
     */
    private void updateUsersList() {
        if( userListRootPath != null ) {
            userListRootPath.removeEventListener(userValueEventListener);
        }
        userListRootPath = root.child("users").child(StaticVariablesValues.userTypes.get(0));
        setUpUsersListUpdateListener();
        userListRootPath.addValueEventListener(userValueEventListener);
    }

    private void updateUsersList(int index) {
        if( userListRootPath != null ) {
            userListRootPath.removeEventListener(userValueEventListener);
        }
        // Replaces the users path with the one for the chosen type. The old listener was detached
        // just above, so the list is not filled from two types at once.
        userListRootPath = root.child("users").child(StaticVariablesValues.userTypes.get(index));
        setUpUsersListUpdateListener();
        userListRootPath.addValueEventListener( userValueEventListener );
    }

    private void resetUserList() {
        // Must run before updateFeedInfo, which passes this list object to the feed adapter.
        usersList = new ArrayList<>();
        usersList.clear();
    }

    private void setUpUsersListUpdateListener() {
        userValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot replaces the whole list, so users removed from the database
                // disappear from the feed.
                usersList.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    User newUser = postSnapshot.getValue(User.class);
                    // Only users for which isUserInfoAvailable("None") is true are kept. The city
                    // comparison is exact: a stored city of "Paris, France" keeps only users whose
                    // city is exactly that string.
                    if (newUser.isUserInfoAvailable("None") ) {
                        if( selectedCity.equals( "" ) ) {
                            usersList.add(newUser);
                        } else {
                            if( newUser.getBasicInfo().getCity().equals(selectedCity) ) {
                                usersList.add(newUser);
                            }
                        }
                        Log.d(TAG, "Found User " + newUser.getBasicInfo().getUserId() + " User City " + Boolean.toString(newUser.getBasicInfo().getCity().equals(selectedCity)));
                    }
                }
                // Notifies the adapter, then hands it to the feed fragment again, so the grid
                // updates even if the fragment has not shown the adapter yet.
                usersFeedGridViewAdapter.notifyDataSetChanged();
                mFeedFragment.setUpFeedGridViewAdapter(usersFeedGridViewAdapter);
                mFeedFragment.updateAdapter( usersFeedGridViewAdapter );
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    private void updateFeedInfo() {
        Log.d(TAG, "Updating feed");
        // The adapter wraps usersList. This requires resetUserList to have run, and the tabs to
        // have created mFeedFragment.
        usersFeedGridViewAdapter = new UsersFeedGridViewAdapter(context, usersList);
        mFeedFragment.setUpFeedGridViewAdapter(usersFeedGridViewAdapter);
    }



    @Override
    public void selectUser(User user) {
        // The chosen user is passed through a static field rather than the intent, so it must be
        // set before the profile activity starts.
        StaticVariablesValues.SELECTED_USER = user;
        startActivity( new Intent( this, ProfileViewActivity.class ) );
    }

    /* User Functions */

    public void openUserImagesActivity(View view) {
        startActivity( new Intent( this, UserImagesActivity.class ) );
    }

    public void editProfile(View view) {
        startActivity( new Intent( this, UserInfoActivity.class ) );
    }

    public void logOut(View view) {
        Log.d(TAG, "Signing Out");
        // Signs out, then opens the main screen and finishes this one.
        signOut();
        goToMainPage();
    }

    private void goToMainPage() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /* POST MOB Functions */

    @Override
    public void postNewCasting(PostCasting newCasting) {
        Log.d( TAG, "Posting New Casting Event" );
        // The image is uploaded first. The casting record is written to the database only in the
        // success callback, and a null task means nothing is posted.
        UploadTask uploadTask = FirebaseStorageProvider.uploadPostImage( newCasting );
        ProgressDialog progressDialog = new ProgressDialog(this);
        if( uploadTask != null ) {
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Toast.makeText( getApplicationContext(), "Uploaded Image " + newCasting.castingImage, Toast.LENGTH_SHORT ).show();
                    FirebaseUserDatabase.postCastingEvent( newCasting );
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    progressDialog.dismiss();
                    Toast.makeText( getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT ).show();
                }
            });
        }
    }

    @Override
    public void wrongCasting(PostCasting newCasting) {
        // Only logs how many inputs were wrong; the casting is not posted.
        Log.d( TAG, "Wrong Inputs Casting Event" + Integer.toString( newCasting.getWrongInputs() ) );
    }

    public void postCasting(View view) {
        // The dialog reports back through postNewCasting or wrongCasting, which this activity
        // implements.
        PostCastingDialog postCastingDialog = new PostCastingDialog();
        postCastingDialog.show(getSupportFragmentManager(), "Casting");
    }

    /* Show Postings */

    private void updateCastingsList(int index) {
        if( castingsListRoot != null ) {
            castingsListRoot.removeEventListener(castingsEventListener);
        }
        // The path is ALL_CASTINGS/<type>. The listener reads two levels below it, user id and
        // then casting, the same layout that updateMyCastingsList reads under each type.
        castingsListRoot = root.child("ALL_CASTINGS").child(StaticVariablesValues.userTypes.get(index));
        setUpCastingsUpdateListener();
        castingsListRoot.addValueEventListener( castingsEventListener );
    }

    private void updateMyCastingsList() {
        if( castingsListRoot != null ) {
            castingsListRoot.removeEventListener(castingsEventListener);
        }
        // Listens to all of ALL_CASTINGS, then keeps only the profile user's castings within each
        // type.
        castingsListRoot = root.child("ALL_CASTINGS");
        setUpMyCastingsUpdateListener();
        castingsListRoot.addValueEventListener( castingsEventListener );
    }

    private void setUpCastingsUpdateListener() {
        castingsEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The same list object is cleared and reused, so castingFragment receives the same
                // instance on every update.
                if( postCastingList != null ) {
                    postCastingList.clear();
                } else {
                    postCastingList = new ArrayList<>();
                }

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    for ( DataSnapshot castingsSnapshot : postSnapshot.getChildren() ) {
                        // Every casting under every user for the type is added, in snapshot order.
                        postCastingList.add(castingsSnapshot.getValue(PostCasting.class));
                    }
                }

                castingFragment.updateCastingList( postCastingList );
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    private void setUpMyCastingsUpdateListener() {
        castingsEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if( postCastingList != null ) {
                    postCastingList.clear();
                } else {
                    postCastingList = new ArrayList<>();
                }

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // For example, with ALL_CASTINGS/<type>/<userId>/<castingId>, only the
                    // castings under the profile user's id are collected, across every type.
                    if( postSnapshot.hasChild(StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId() ) ) {
                        DataSnapshot mPostSnapshot = postSnapshot.child( StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId() );
                        for ( DataSnapshot castingsSnapshot : mPostSnapshot.getChildren() ) {
                            postCastingList.add(castingsSnapshot.getValue(PostCasting.class));
                        }
                    }
                }

                castingFragment.updateCastingList( postCastingList );
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    public void viewCastings(View view) {
        // Shows the list view and reloads castings for the type last chosen on the toolbar (0
        // until one is chosen).
        castingFragment.showCastingList();
        updateCastingsList(selectedTypePosition);
    }

    public void showMyCastings(View view) {
        castingFragment.showCastingList();
        // Swaps the shared castings listener for one that collects only the profile user's
        // castings.
        updateMyCastingsList();
    }

    public void addCastingIcon(View view) {
        // Builds a chooser that offers generic content pickers plus the gallery picker from
        // MediaStore, both limited to images.
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

        startActivityForResult(chooserIntent, PICK_PHOTO_FOR_CASTING);
    }


    /*
        | =======================================================================
        | Overridden Functions
        | =======================================================================
    */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with the casting request code and RESULT_OK is handled. A cancelled pick
        // falls through to the log below.
        if (requestCode == PICK_PHOTO_FOR_CASTING && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                //Display an error
                Toast.makeText(this, "Cannot Open Gallery", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "Data Is Correct");
                Uri selectedImageUri = data.getData();
                // A result without a URI keeps the previously stored image.
                if (selectedImageUri != null) {
                    // Stored in a static field, where other casting code can read it after this
                    // screen returns.
                    StaticVariablesValues.CASTING_POST_IMAGE = selectedImageUri;
                }
                Log.d(TAG, "Image Selected " + StaticVariablesValues.CASTING_POST_IMAGE.toString());
            }
        } else {
            Log.d(TAG, "Request Code Issue");
        }
    }

    public void backToCastingMainPage(View view) {
        castingFragment.showCastingListControl();
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String response) {

        Log.d("PLACES RESULT:::", response);

        Gson gson = new Gson();

        // The JSON response is parsed with Gson into PlacePredictions, and the item click handler
        // reads its place list.
        predictions = gson.fromJson(response, PlacePredictions.class);
        // The first response creates the adapter and attaches it to the list. Later responses
        // replace its contents and redraw the list.
        if (mAutoCompleteAdapter == null) {
            mAutoCompleteAdapter = new AutoCompleteAdapter(this, predictions.getPlaces(), HomePageActivity.this);
            mAutoCompleteList.setAdapter(mAutoCompleteAdapter);
        } else {
            mAutoCompleteAdapter.clear();
            mAutoCompleteAdapter.addAll(predictions.getPlaces());
            mAutoCompleteAdapter.notifyDataSetChanged();
            mAutoCompleteList.invalidate();
        }
    }
}
