/*
 * Fills ListView rows from a list of PostCasting records. getView reuses or inflates the row
 * layout and fills the title, info, location and a cost label. It then loads the casting's picture
 * from Firebase Storage with Picasso, showing a placeholder until the load finishes. The storage
 * path uses StaticVariablesValues.PROFILE_USER, so that field must be set before any row is drawn.
 * Item ids are plain positions.
 */
package com.zaldevel.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.PostCasting;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CastingsListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, so changes to it show only after
     * notifyDataSetChanged.
     */
    private List<PostCasting> postCastingList;
    private static final String TAG = CastingsListViewAdapter.class.getSimpleName();


    public CastingsListViewAdapter(Context contexts, List<PostCasting> castingList) {
        this.postCastingList = castingList;
        this.context = contexts;
    }

    @Override
    public int getCount() {
        return postCastingList.size();
    }

    @Override
    public PostCasting getItem(int position) {
        return postCastingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_castings_list_item, parent, false);
        }

        final CircleImageView castingListItemIcon = (CircleImageView) convertView.findViewById(R.id.casting_list_item_icon);
        TextView castingTitleTextView = (TextView) convertView.findViewById(R.id.casting_event_title_text_view);
        TextView castingInfoTextView = (TextView) convertView.findViewById(R.id.casting_event_info_text_view);
        TextView castingLocationTextView = (TextView) convertView.findViewById(R.id.casting_event_location_text_view);
        TextView castingTotalCostsTextView = (TextView) convertView.findViewById(R.id.casting_price);

        // A cost of 25 gives the label "25$".
        final String totalCost = String.valueOf(getItem(position).cost) + "$";
        // Each view is filled only if the inflated layout contains it, so a layout without one of
        // these views still binds.
        if (castingTotalCostsTextView != null) {
            castingTotalCostsTextView.setText(totalCost);
        }

        if (castingTitleTextView != null) {
            castingTitleTextView.setText(getItem(position).castingTitle);
        }

        if (castingInfoTextView != null) {
            castingInfoTextView.setText(getItem(position).castingInfo);
        }


        if (castingLocationTextView != null) {
            castingLocationTextView.setText(getItem(position).location);
        }
        if (castingListItemIcon != null) {
            Log.d(TAG, "Reading Casting Info");
            // A recycled row first drops the previous casting's picture and pending load; the tag
            // names the casting whose picture the row may take.
            final PostCasting casting = getItem(position);
            castingListItemIcon.setTag(casting);
            Picasso.with(context).cancelRequest(castingListItemIcon);
            castingListItemIcon.setImageResource(R.drawable.image_placeholder);

            // castingImage must be non-null; "none" in any letter case, such as "None", leaves the
            // placeholder in place and skips the storage lookup.
            if (!getItem(position).castingImage.toLowerCase().equals("none")) {
                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageRef = storage.getReference();
                // The path is /ALL_CASTINGS/<casting userType>/<profile user's id>/<casting
                // title>. A casting titled "Shoot" with type "model" becomes
                // /ALL_CASTINGS/model/<id>/Shoot.
                StorageReference imageRef = storageRef.child("/ALL_CASTINGS/" + getItem(position).userType+ "/" +  StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId() + "/" +getItem(position).castingTitle);

                // The URL resolves asynchronously. The image loads only on success, and only while
                // the row still shows this casting; a failure is just logged.
                imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUrl) {
                        Log.d(TAG, downloadUrl.toString());
                        if (castingListItemIcon.getTag() != casting) {
                            return;
                        }
                        // The target size is the icon's measured size at the moment the URL
                        // arrives.
                        Picasso.with(context)
                                .load(downloadUrl)
                                .centerCrop()
                                .resize(castingListItemIcon.getMeasuredWidth(), castingListItemIcon.getMeasuredHeight())
                                .into(castingListItemIcon);
                    }
                })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                Log.d(TAG, exception.getMessage());


                            }
                        });
            }
        }


        return convertView;
    }
}
