/*
 * Shows a list of posts as thumbnails in a RecyclerView and turns a tap on one into a
 * PurchaseActivity launch. The service number on the hosting activity's intent is passed on with
 * the post's shortcode and thumbnail, so the purchase screen knows what is ordered for which post.
 * The list is held by reference, so changes to it appear once its owner notifies the adapter.
 */
package com.like.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.like.android.R;
import com.like.android.activities.PurchaseActivity;
import com.like.android.models.Post;
import com.like.android.utils.Constants;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<Post> posts;

    public PostAdapter(Activity activity, ArrayList<Post> posts) {
        this.activity = activity;
        this.posts = posts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the nested node is used; the listener is set again on every bind, so a recycled
        // holder opens the post it now shows.
        final Post.node node = posts.get(position).node;
        Glide.with(activity).load(node.getThumbnail_src()).into(holder.ivThumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PurchaseActivity.class);
                // The service comes from the host activity's intent and is 0 when that extra is
                // absent.
                intent.putExtra(Constants.SERVICE, activity.getIntent().getIntExtra(Constants.SERVICE, 0));
                intent.putExtra(Constants.ID, node.getShortcode());
                intent.putExtra(Constants.THUMBNAIL, node.getThumbnail_src());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivThumbnail;

        ViewHolder(View view) {
            super(view);
            ivThumbnail = view.findViewById(R.id.ivThumbnail);
        }
    }
}
