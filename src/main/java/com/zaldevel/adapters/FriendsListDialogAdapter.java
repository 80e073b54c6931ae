/*
 * Lists pending friend requests in a dialog, with Approve and Cancel buttons on each row. Both
 * buttons write under the signed-in user's node, users/<userType>/<userId>. Those two values are
 * read from StaticVariablesValues.USER_VARIABLE when the adapter is built, so that field must
 * already be set. Cancel deletes the request entry under friendsRequest. Approve also writes
 * "approve" under friends, shows a toast and adds the request to the approved set, which keeps
 * that row's buttons hidden when it is redrawn. The adapter never removes items from its own list.
 */
package com.zaldevel.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.FriendsListDialogModel;
import com.zaldevel.models.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FriendsListDialogAdapter extends ArrayAdapter<FriendsListDialogModel> implements View.OnClickListener{

    private ArrayList<FriendsListDialogModel> dataSet;
    Context mContext;
    /**
     * Static, so every instance shares one database handle and root reference.
     */
    private static final FirebaseDatabase database = FirebaseDatabase.getInstance();
    public static final DatabaseReference root = database.getReference();
    private DatabaseReference userRoot, friendsRequestRoot;


    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    private FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
    private User user;
    /**
     * Lookups use FriendsListDialogModel's equals and hashCode, and the set lasts only as long as
     * this adapter.
     */
    private final Set<FriendsListDialogModel> approved = new HashSet<>();
    /**
     * Read during construction; a null USER_VARIABLE throws here.
     */
    final String userType = StaticVariablesValues.USER_VARIABLE.getUserType();
    final String userId = StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserId();

    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        Button btnApprove;
        Button btnCancel;
    }

    /**
     * The list goes to ArrayAdapter and is also kept in dataSet, so both refer to the same list.
     */
    public FriendsListDialogAdapter(ArrayList<FriendsListDialogModel> data, Context context) {
        super(context, R.layout.friends_list_view_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

        // Expects an Integer tag holding the row position.
        int position=(Integer) v.getTag();
        FriendsListDialogModel dataModel=getItem(position);
    }

    private int lastPosition = -1;

    @Nullable
    @Override
    public FriendsListDialogModel getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        FriendsListDialogModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // Views and click listeners are created only here. The listeners read the row's current
        // position from the clicked button's tag, which is set on every call.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.friends_list_view_item, parent, false);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.display_name_friends);
            viewHolder.btnApprove = (Button) convertView.findViewById(R.id.btnApprove);
            viewHolder.btnCancel = (Button) convertView.findViewById(R.id.btnCancel);

            viewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The request entry is keyed by the sender's uId under friendsRequest.
                    friendsRequestRoot = root.child("users").child(userType).child(userId).child("friendsRequest");
                    friendsRequestRoot.child(getItem((Integer) view.getTag()).getuId()).removeValue();
                }
            });
            final ViewHolder holder = viewHolder;
            viewHolder.btnApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendsListDialogModel request = getItem((Integer) view.getTag());

                    // The friend entry is keyed by the request's getId, while the request below is
                    // removed by getuId.
                    userRoot = root.child("users").child(userType).child(userId).child("friends").child(request.getId());
                    userRoot.setValue("approve");

                    friendsRequestRoot = root.child("users").child(userType).child(userId).child("friendsRequest");
                    friendsRequestRoot.child(request.getuId()).removeValue();

                    Toast.makeText(getContext(), "You and " + request.getName() + " are now friends." , Toast.LENGTH_SHORT).show();
                    // Marks this request so that later getView calls keep its buttons hidden.
                    approved.add(request);
                    // The captured holder belongs to this row view, so the buttons hide
                    // immediately without waiting for a redraw.
                    holder.btnApprove.setVisibility(View.GONE);
                    holder.btnCancel.setVisibility(View.GONE);
                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every call because a recycled row still shows the previous item's name, position
        // and buttons; they stay hidden only for an approved request.
        viewHolder.txtName.setText(dataModel.getName());
        viewHolder.btnApprove.setTag(position);
        viewHolder.btnCancel.setTag(position);
        viewHolder.btnApprove.setVisibility(approved.contains(dataModel) ? View.GONE : View.VISIBLE);
        viewHolder.btnCancel.setVisibility(approved.contains(dataModel) ? View.GONE : View.VISIBLE);

        return convertView;
    }
}
