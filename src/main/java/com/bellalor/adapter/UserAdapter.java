/*
 * Lists AUser records with token, username, name and a round avatar chosen by the user's level.
 * getView reuses a recycled row when one is given, then overwrites the avatar and all three texts,
 * so no field keeps the previous user's data.
 */
package com.bellalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalor.R;
import com.bellalor.model.AUser;
import com.bellalor.view.CircleImageView;
import com.bellalor.view.UniversalImageLoader;

import java.util.List;

public class UserAdapter extends BaseAdapter {

    private Context context;
    private List<AUser> AUsers;

    public UserAdapter(Context context, List<AUser> AUsers) {
        this.context = context;
        this.AUsers = AUsers;
    }

    public int getCount() {
        return AUsers.size();
    }

    /**
     * This narrows the return type to AUser, so callers can use the item without a cast.
     */
    public AUser getItem(int position) {
        return AUsers.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_user, null);
        }

        AUser aUser = AUsers.get(position);

        TextView iu_token = (TextView) convertView.findViewById(R.id.iu_token);
        TextView iu_username = (TextView) convertView.findViewById(R.id.iu_username);
        TextView iu_nama = (TextView) convertView.findViewById(R.id.iu_nama);
        CircleImageView img_user = (CircleImageView) convertView.findViewById(R.id.img_user);

        // Levels "1" and "2" get their own images, and any other string falls through to the level
        // 3 image. A null level throws NullPointerException here.
        if (aUser.getLevel().equals("1")) {
            // Each branch builds a new UniversalImageLoader for every row and passes it the chosen
            // drawable together with the row's CircleImageView.
            UniversalImageLoader imageLoader = new UniversalImageLoader(context);
            imageLoader.setDrawable(context.getResources().getDrawable(R.drawable.user_level_1), img_user );
        }else if(aUser.getLevel().equals("2")){
            UniversalImageLoader imageLoader = new UniversalImageLoader(context);
            imageLoader.setDrawable(context.getResources().getDrawable(R.drawable.user_level_2), img_user );
        }else{
            UniversalImageLoader imageLoader = new UniversalImageLoader(context);
            imageLoader.setDrawable(context.getResources().getDrawable(R.drawable.user_level_3), img_user );
        }

        iu_token.setText(aUser.getToken());
        iu_username.setText("Username: " + aUser.getUsername());
        iu_nama.setText(aUser.getNama());
        return convertView;
    }
}
