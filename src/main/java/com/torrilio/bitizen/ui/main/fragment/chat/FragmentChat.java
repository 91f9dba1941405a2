/*
 * Shows the signed-in user's conversation list from the realtime database node chat/<uid> and
 * keeps it current. A child listener added in onCreateView and removed in onDestroyView rebuilds
 * Conv entries in the shared result list and notifies AdapterChatFilter, and the search view
 * filters that adapter as text changes. Taps route through mFragmentNavigation to push friend,
 * profile or message fragments, and a confirmation dialog deletes a conversation node. A
 * FirebaseUI adapter builder binds each row's last message and user details, and a chained loader
 * reads user records one by one into a friend list. Lifecycle callbacks tell MainActivity whether
 * the chat screen is visible.
 */
package com.torrilio.bitizen.ui.main.fragment.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.adapters.AdapterChat;
import com.torrilio.bitizen.adapters.AdapterChatFilter;
import com.torrilio.bitizen.adapters.AdapterChats;
import com.torrilio.bitizen.database.FriendDB;
import com.torrilio.bitizen.models.chat.ListFriend;
import com.torrilio.bitizen.models.chat.ModelFriends;
import com.torrilio.bitizen.models.newChat.Conv;
import com.torrilio.bitizen.models.newChat.Keys;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.ui.main.fragment.profile.other.FragmentOtherProfile;
import com.torrilio.bitizen.utils.Sessions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.gotev.recycleradapter.RecyclerAdapter;

/**
 * Relies on BaseFragment for mFragmentNavigation, the loading helpers rl, avi and
 * statusBaseLoading, and the response callbacks overridden further down.
 */
public class FragmentChat extends BaseFragment{
	
	private FirebaseAuth mAuth;
	private String mCurrent_user_id;
	/**
	 * Handed to AdapterChatFilter in onCreateView; the conversation listener adds, replaces,
	 * removes and sorts entries here and then notifies that adapter.
	 */
	private List<Conv> result;
	private List<Keys> mkey;
	
	private RecyclerView recyclerView;
	/**
	 * Points at chat/<current uid>, where each child is one conversation; conversationListener
	 * keeps the registered instance so onDestroyView can detach exactly that one.
	 */
	private Query conversationQuery;
	private ChildEventListener conversationListener;
	private DatabaseReference mConvDatabase;
	private DatabaseReference mUsersDatabase;
	private FloatingActionButton fab;
	private SearchView searchView;
	
	private FirebaseDatabase database;
	private DatabaseReference mMessageDatabase;
	
	private AdapterChat AdapterChat;
	private AdapterChats AdapterChats;
	private AdapterChatFilter AdapterChatFilter;
	private String IdUser, Email, IdUserShared;
	private ListFriend dataListFriend = null;
	/**
	 * Starts null, so it must be given a list before getListFriendUId appends to it;
	 * dataListFriend likewise must be set before getAllFriendInfo adds to it.
	 */
	private ArrayList<String> listFriendID = null;
	private boolean isLoad = false; //Untuk onScroll
	private RecyclerAdapter RecyclerAdapter;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	private Button btnCobaLagi;
	private CountDownTimer detectFriendOnline;
	
	/**
	 * Pushed fragments receive fragCount + 1 as their instance count.
	 */
	int fragCount;
	
	protected Handler handler;
	protected Boolean isOpen = Boolean.valueOf(false);
	
	public FragmentChat () {}
	
	/**
	 * Stores instance_count in the arguments bundle under the key com.torrilio.bitizen, so it
	 * survives fragment recreation.
	 */
	public static FragmentChat newInstance (int instance_count) {
		Bundle args = new Bundle();
		args.putInt("com.torrilio.bitizen", instance_count);
		FragmentChat fragment_chat = new FragmentChat();
		fragment_chat.setArguments(args);
		return fragment_chat;
	}
	
	@Override
	public void onCreate (Bundle savedInstance) {
		super.onCreate(savedInstance);
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		
		View view = inflater.inflate(R.layout.fragment_chat, container, false);
		
		((MainActivity) getActivity()).updateToolbarTitle("Chat", View.GONE, View.VISIBLE, false, true);
		mAuth = FirebaseAuth.getInstance();
		// getCurrentUser() is dereferenced directly, so a user must be signed in before the view
		// is created or this throws NullPointerException.
		mCurrent_user_id = mAuth.getCurrentUser().getUid();
		
		mConvDatabase = FirebaseDatabase.getInstance().getReference();
		
		conversationQuery = mConvDatabase.child("chat").child(mCurrent_user_id);
		// keepSynced is set on the database root, so the whole tree, not only chat/<uid>, is kept
		// fresh in the local cache.
		mConvDatabase.keepSynced(true);
		
		mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("user");
		
		result = new ArrayList<>();
		mkey = new ArrayList<>();
		
		recyclerView = view.findViewById(R.id.recyclerview);
		fab = view.findViewById(R.id.fab);
		
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				clickFriends();
			}
		});
		
		searchView = view.findViewById(R.id.searchView);
		// The field is expanded and focused as soon as the view is built, so typing works without
		// tapping the search icon first.
		searchView.setFocusable(true);
		searchView.setIconified(false);
		searchView.requestFocusFromTouch();
		searchView.onActionViewExpanded();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit (String query) {
				// Returning false leaves submit to the SearchView's default handling; filtering
				// has already run on each change.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange (String newText) {
				// Every change, including clearing to an empty string, reruns the adapter's filter
				// over the conversation list.
				AdapterChatFilter.getFilter().filter(newText);
				
				return true;
			}
		});
		
		recyclerView.setHasFixedSize(false);
		recyclerView.setNestedScrollingEnabled(false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		// Reverse layout draws adapter position 0 at the bottom, so after sorting the last element
		// of result is shown at the top.
		layoutManager.setReverseLayout(true);
		layoutManager.setStackFromEnd(true);
		recyclerView.setLayoutManager(layoutManager);
		
		AdapterChatFilter = new AdapterChatFilter(getActivity(),this,mUsersDatabase, result, mkey );
		recyclerView.setAdapter(AdapterChatFilter);
		// The listener is registered only once the adapter exists, because every callback notifies
		// AdapterChatFilter.
		updateList();
		return view;
	}
	
	public void clickFriends(){
		if (mFragmentNavigation != null) {
			mFragmentNavigation.pushFragment(FragmentFriend.newInstance(fragCount + 1));
		}
	}
	/**
	 * child is the conversation key under the user's chat node; only the positive button deletes
	 * it, and the row then leaves the list through onChildRemoved.
	 */
	public void clickDelete(final String nameUser ,final String child,final int i)
	{
		final DatabaseReference deleteChildDatabase;
		deleteChildDatabase = mConvDatabase.child("chat").child(mCurrent_user_id).child(child);
		deleteChildDatabase.toString();
		
		LayoutInflater dialogInflater = this.getLayoutInflater();
		final View inflatedDialogView = dialogInflater.inflate(R.layout.custom_dialog_delete, null);
		// Buttons get null listeners here and real ones in the show listener, because default
		// button handling dismisses the dialog and getButton returns the buttons only once the
		// dialog is shown.
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setView(inflatedDialogView)
				.setCancelable(true)
				.setPositiveButton("Benar", null)
				.setNegativeButton("Batal", null)
				.create();
		TextView deleteText= inflatedDialogView.findViewById(R.id.desc);
		deleteText.setText(String.format(getString(R.string.delete), nameUser.toString()));
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) dialogInterface;
				
				Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						
						// Nothing is removed locally; deleting the node fires onChildRemoved in
						// updateList, which drops the row from result.
						mConvDatabase.child("chat").child(mCurrent_user_id).child(child).removeValue();
						alertDialog.dismiss();
					}
				});
				
				Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});
			}
		});
		alertDialog.show();
		
		}
	
	@Override
	public boolean onContextItemSelected (MenuItem item) {
		// Menu item 0 re-sorts the list by Conv's natural order and redraws it.
		if (item.getItemId() == 0) {
			Collections.sort(result);
			AdapterChatFilter.notifyDataSetChanged();
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onStart () {
		super.onStart();
	}
	
	//UNTUK TESTING
	private void CreateResult () {
		for (int i = 0; i < 3; i++) {
			Conv conv = new Conv("Pengguna " + i);
			result.add(conv);
		}
	}
	
	private void updateList () {
		
		// Each callback rebuilds a Conv from the raw map; an entry without id is skipped, while
		// name, seen and timestamp are cast unchecked, so a node missing any of them throws inside
		// the callback. The id may be stored as a number or text: 42 and "42" both parse to 42.
		conversationListener = conversationQuery.addChildEventListener(new ChildEventListener() {
			Conv _conv = new Conv();
			@Override
			public void onChildAdded (@NonNull DataSnapshot dataSnapshot, String s) {
				
				final HashMap map = (HashMap) dataSnapshot.getValue();
				// A missing message becomes the empty string rather than null.
				String message = map.get("message") != null ? map.get("message").toString() : "";
				if (map.get("id") != null)
					result.add(new Conv(dataSnapshot.getKey(), Integer.parseInt(map.get("id").toString()), message, map.get("name").toString(), (boolean) map.get("seen"),(long) map.get("timestamp")));
				AdapterChatFilter.notifyDataSetChanged();
				int idx = mkey.indexOf(s);
				Collections.sort(result);

			}
			
			@Override
			public void onChildChanged (@NonNull DataSnapshot dataSnapshot, String s) {
				final HashMap map = (HashMap) dataSnapshot.getValue();
				String message = map.get("message") != null ? map.get("message").toString() : "";
				Conv conv = dataSnapshot.getValue(Conv.class);
				// The position is looked up by id, so ids in result must be unique for the right
				// row to be replaced. An entry skipped for lacking an id stays out until it has
				// one, and is then added as onChildAdded would.
				int i = getItemIndex(conv);
				if (map.get("id") == null)
					return;
				Conv changed = new Conv(dataSnapshot.getKey(), Integer.parseInt(map.get("id").toString()), message, map.get("name").toString(), (boolean) map.get("seen"),(long) map.get("timestamp"));
				if (i == -1)
					result.add(changed);
				else
					result.set(i, changed);
				
				AdapterChatFilter.notifyDataSetChanged();
				Collections.sort(result);
			}
			
			@Override
			public void onChildRemoved (@NonNull DataSnapshot dataSnapshot) {
				final HashMap map = (HashMap) dataSnapshot.getValue();
				Conv conv = dataSnapshot.getValue(Conv.class);
				int i = getItemIndex(conv);
				// An entry skipped for lacking an id was never in result.
				if (i == -1)
					return;
				result.remove(i);
				mkey.remove(conv);
				// The index was taken before removal, so it matches the position the adapter still
				// held.
				AdapterChatFilter.notifyItemRemoved(i);
			}
			
			@Override
			public void onChildMoved (@NonNull DataSnapshot dataSnapshot, String s) {
				
			}
			
			@Override
			public void onCancelled (@NonNull DatabaseError databaseError) {
			
			}
		});
	}
	
	/**
	 * Linear scan for the first entry whose id equals conv.id, or -1 when none does; with ids [5,
	 * 9, 9] and conv.id 9 the result is 1, so a later duplicate is never found.
	 */
	private int getItemIndex (Conv conv) {
		int index = -1;
		
		for (int i = 0; i < result.size(); i++)
			if (result.get(i).id == conv.id) {
				index = i;
				break;
			}
		
		return index;
	}
	
	/**
	 * A FirebaseUI adapter over the same chat/<uid> query; setLifecycleOwner(this) starts and
	 * stops its listening with this fragment. mMessageDatabase must be assigned before rows bind,
	 * since binding queries it.
	 */
	protected RecyclerView.Adapter newAdapter() {
		FirebaseRecyclerOptions<Conv> options =
				new FirebaseRecyclerOptions.Builder<Conv>()
						.setQuery(conversationQuery, Conv.class).
						setLifecycleOwner(this)
						.build();
		return(new FirebaseRecyclerAdapter<Conv,ConvViewHolder>(options) {
			@Override
			public ConvViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
				return(new ConvViewHolder(LayoutInflater.
						from(parent.getContext()).
						inflate(R.layout.card_friend, parent, false)));
			}
			
			@Override
			protected void onBindViewHolder (@NonNull final ConvViewHolder convViewHolder, final int i, @NonNull final Conv conv) {
				
				// The row's database key is treated as a user id for both the last-message query
				// and the user lookup.
				final String list_user_id = getRef(i).getKey();
				
				// limitToLast(1) delivers only the newest message, and onChildAdded fires again
				// whenever a later one arrives; a new listener is attached on every bind.
				Query lastMessageQuery = mMessageDatabase.child(list_user_id).limitToLast(1);
				
				lastMessageQuery.addChildEventListener(new ChildEventListener() {
					@Override
					public void onChildAdded (@NonNull DataSnapshot dataSnapshot, String s) {
						
						String data = dataSnapshot.child("message").getValue().toString();
						
						// The seen flag comes from the conversation entry, not from the message;
						// an unseen conversation shows its text in bold.
						convViewHolder.setMessage(data, conv.isSeen());
					}
					
					@Override
					public void onChildChanged (@NonNull DataSnapshot dataSnapshot, String s) {
					
					}
					
					@Override
					public void onChildRemoved (@NonNull DataSnapshot dataSnapshot) {
					
					}
					
					@Override
					public void onChildMoved (@NonNull DataSnapshot dataSnapshot, String s) {
					
					}
					
					@Override
					public void onCancelled (@NonNull DatabaseError databaseError) {
					
					}
				});

				// The row keyed by the user's own id is collapsed instead of bound.
				if (!list_user_id.equals(mCurrent_user_id)) {
					
					// A persistent listener keeps name and image current; each update also
					// replaces the click listener, so the thread opens with the latest name and
					// image.
					mUsersDatabase.child(list_user_id).addValueEventListener(new ValueEventListener() {
						@Override
						public void onDataChange (@NonNull DataSnapshot dataSnapshot) {
							final String userName = dataSnapshot.child("name").getValue().toString();
							final String userThumb = dataSnapshot.child("image").getValue().toString();
							
							if (dataSnapshot.hasChild("online")) {
								String userOnline = dataSnapshot.child("status/timestamp").getValue().toString();
							}
							convViewHolder.setName(userName);
							convViewHolder.setUserImage(userThumb, getContext());
							
							
							convViewHolder.relativeCard.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick (View v) {
									if (mFragmentNavigation != null) {
										
										mFragmentNavigation.pushFragment(FragmentMessages.newInstance(fragCount + 1, list_user_id, userName, userThumb));
									}
									
									
								}
							});
						}
						
						@Override
						public void onCancelled (@NonNull DatabaseError databaseError) {
						
						}
					});
				
				} else {
					
					convViewHolder.setGONE();
				}
				
				
			}
			
			@Override
			public void onDataChanged () {
			
			}
		});
	}
	
	public static class ConvViewHolder extends RecyclerView.ViewHolder {
		View mView;
		RelativeLayout relativeCard ;
		
		public ConvViewHolder (View itemView) {
			super(itemView);
			
			mView = itemView;
			relativeCard = mView.findViewById(R.id.relativeCard);
			
		}
		/**
		 * Hiding alone would keep the row's space in the list; the zero-size layout params
		 * collapse it as well.
		 */
		public void setGONE(){
			mView.setVisibility(View.GONE);
			mView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
		}
		
		public void setMessage (String message, boolean isSeen) {
			
			TextView userStatusView = mView.findViewById(R.id.textMessage);
			userStatusView.setText(message);
			
			if (!isSeen) {
				userStatusView.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				userStatusView.setTypeface(Typeface.DEFAULT);
			}
			
			
		}
		
		public void setName (String name) {
			
			TextView userNameView = mView.findViewById(R.id.textName);
			userNameView.setText(name);
			
		}
		
		public void setUserImage (String thumb_image, Context ctx) {
			
			CircularImageView userImageView = mView.findViewById(R.id.imageProfile);
			
			RequestOptions requestOptions = new RequestOptions();
			
			// thumb_image is appended to a fixed base URL; the same requestOptions instance is
			// changed by each apply, and the profile drawable serves as both placeholder and error
			// image.
			Glide.with(ctx).load("https://app.example/cms/assets/images/user/"+thumb_image).apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
					.apply(requestOptions.error(R.drawable.ic_profile))
					.apply(requestOptions.placeholder(R.drawable.ic_profile))
					.into(userImageView);
			
		}
		
	}
		
		/**
		 * Unlike the setup in onCreateView, this uses a normal top-to-bottom layout and
		 * AdapterChat.
		 */
		private void initVerticalRecycler(){
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(AdapterChat);
    }
	/**
	 * Reads the whole user node once, appends each child key to listFriendID and starts
	 * getAllFriendInfo at index 0; an empty node only stops the spinner. swipeRefreshLayout must
	 * be set before this runs.
	 */
	private void getListFriendUId() {
		swipeRefreshLayout.setRefreshing(true);
		DatabaseReference myFirebaseRef = FirebaseDatabase.getInstance().getReference().child("user/");
		myFirebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				if(dataSnapshot.getValue() != null) {
					HashMap<String, String> data = (HashMap<String, String>) dataSnapshot.getValue();
					Set<String> keys = data.keySet();
					
					for (Object o : keys) {
						String key = o.toString();
						listFriendID.add(key);
					}
					getAllFriendInfo(0);
				}
				else{
					swipeRefreshLayout.setRefreshing(false);
				}
			}
			
			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
	}
	/**
	 * Reads one user per call and calls itself with index + 1 from the callback, so reads run
	 * strictly in sequence; with 3 ids it reads 0, 1 and 2 and finishes at 3 by notifying
	 * AdapterChat and stopping the spinner. A cancelled read does not advance, so the chain stops
	 * there.
	 */
	private void getAllFriendInfo(final int index) {
		if (index == listFriendID.size()) {
			AdapterChat.notifyDataSetChanged();
			swipeRefreshLayout.setRefreshing(false);
		} else {
			// IdUserShared must be a decimal integer string; the user whose id equals it is left
			// out of the list.
			final int _idShared = Integer.parseInt(IdUserShared);
			final String id = listFriendID.get(index);
			DatabaseReference myFirebaseRef = FirebaseDatabase.getInstance().getReference().child("user/" + id);
			myFirebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
					if (dataSnapshot.getValue() != null) {
						ModelFriends modelFriends = new ModelFriends();
						HashMap<String, Object> data = (HashMap<String, Object>) dataSnapshot.getValue();
						// A failed cast or missing field is logged and that user skipped, but the
						// walk still moves on to the next index below.
						try {
							modelFriends.name = (String) data.get("name");
							modelFriends.email = (String) data.get("email");
							modelFriends.image = (String) data.get("image");
							modelFriends.idUser = (Long) data.get("id");
							modelFriends.id = id;
							
							// The room id is the hashCode of both uids joined with the lexically
							// larger one last, so both users compute the same room; ids "a" and
							// "b" give "ab".hashCode() either way.
							if (id.compareTo(Sessions.UID) > 0) {
								modelFriends.idRoom = (Sessions.UID + id).hashCode() + "";
							} else {
								modelFriends.idRoom = "" + (id + Sessions.UID).hashCode();
							}
							if (_idShared != modelFriends.idUser) {
								dataListFriend.getListFriend().add(modelFriends);
								FriendDB.getInstance(getContext()).addFriend(modelFriends);
							}
						} catch (Exception e) {
							Log.e("ERROR VALUE", "JSON");
						}
					}
					getAllFriendInfo(index + 1);
					
				}
				
				@Override
				public void onCancelled (@NonNull DatabaseError databaseError) {
					
				}
			});
		}
	}
	
	public void clickProfile(String idFriend){
		if (mFragmentNavigation != null) {
			mFragmentNavigation.pushFragment(FragmentOtherProfile.newInstance(fragCount+1, idFriend, true));
		}
	}
	
	/**
	 * @param Nama     --> nama orang yang dituju
	 * @param IdRoom   --> id room yang akan dibuka
	 * @param IdFriend --> id profile friend bukan id room
	 * @param Image    --> image yang telah dikonvert ke url
	 */
	public void clickChat(String Nama, String IdRoom, String IdFriend, String Image) {
		// Pushes only when a navigation host is attached; otherwise the tap does nothing.
		if (mFragmentNavigation != null) {
			mFragmentNavigation.pushFragment(FragmentMessage.newInstance(fragCount + 1, Nama, IdRoom, IdFriend, Image));
		}
	}
	
	/**
	 * Setting an empty query without submitting still fires onQueryTextChange, which clears the
	 * adapter filter.
	 */
	public void clearSearch () {
		searchView.setQuery("", false);
		searchView.clearFocus();
	}
	
	/**
	 * This overload opens FragmentMessages, the screen that conversation rows open, rather than
	 * FragmentMessage above, and takes the friend id as an int.
	 */
	public void clickChat(String roomId, String name, String message, String Image, int idFriend) {
		if (mFragmentNavigation != null) {
			mFragmentNavigation.pushFragment(FragmentMessages.newInstance(fragCount + 1, roomId, name, message, Image, idFriend));
		}
	}
	
	@Override
	public void onResponseSuccessString(String response) {
	
	
	}
	
	@Override
	public void onResponseErrorString () {
	
	}
	
	/**
	 * Acts only while attached to an activity; hiding makes the same statusBaseLoading(false,
	 * true) call whichever of rl or avi is set.
	 */
	public void show_hide_progress(boolean shown) {
		if (shown) {
			if (getActivity() != null) {
				statusBaseLoading(true, true);
			}
			
		} else {
			if (getActivity() != null) {
				if (rl != null) {
					statusBaseLoading(false, true);
				} else if (avi != null) {
					statusBaseLoading(false, true);
				} else {
					statusBaseLoading(false, true);
				}
			}
			
		}
	}
	
	@Override
	public void onDestroyView () {
		super.onDestroyView();
		// updateList adds it again when the view is created again.
		conversationQuery.removeEventListener(conversationListener);
		
		
	}
	
	/**
	 * MainActivity is told the chat screen is visible here and hidden on pause, stop and hide, so
	 * it can track whether this list is on screen.
	 */
	@Override
	public void onResume(){
		((MainActivity) getActivity()).isChatVisible(true);
		super.onResume();
	
	}
	
	@Override
	public void onPause() {
		((MainActivity) getActivity()).isChatVisible(false);
		super.onPause();
	
	}
	
	@Override
	public void onStop(){
		((MainActivity) getActivity()).isChatVisible(false);
		super.onStop();
	}
	
	@Override
	public void onHiddenChanged (boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// A fragment toggled by hide and show gets no resume or pause, so visibility and the
		// toolbar title are set here too.
		if (hidden) {
			((MainActivity) getActivity()).isChatVisible(false);
		} else {
			((MainActivity) getActivity()).isChatVisible(true);
			((MainActivity) getActivity()).updateToolbarTitle("Chat", View.GONE, View.VISIBLE, false, true);

			
		}
	}
	

}
