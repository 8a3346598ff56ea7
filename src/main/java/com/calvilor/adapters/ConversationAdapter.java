/*
 * Binds a list of Conversation rows into a RecyclerView. The caller supplies the list through
 * setData and may set two listeners. onCreateViewHolder inflates a card layout. onBindViewHolder
 * fills each row: snippet in bold when unread, date, title, the participant count for group
 * threads, and a colored status dot. It then wires a tap to the click listener and a long press to
 * the delete listener. The list is kept by reference and shared through getItems; removeItem edits
 * it in place and notifies the view, so removals through the adapter keep the row animations in
 * step with the data.
 */
package com.calvilor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvilor.database.entities.Conversation;
import com.calvilor.utils.AdapterClickListener;
import com.calvilor.utils.SMSUtils;
import com.calvilor.wms.R;

import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. It stays null until setData, which getItemCount treats as an
     * empty list.
     */
    List<Conversation> data;
    Context context;

    /**
     * Both are optional. A long press without a delete listener is still consumed, and a tap
     * without a click listener only logs an error.
     */
    AdapterClickListener<Conversation> clickListener,deleteConvListener;

    public ConversationAdapter(Context context) {
        this.context = context;
    }


    public void setClickListener(AdapterClickListener<Conversation> c) {
        this.clickListener = c;
    }
    public void setDeleteConvListener(AdapterClickListener<Conversation> c) {
        this.deleteConvListener = c;
    }
    /**
     * Does not notify the RecyclerView, so callers must call a notify method after swapping lists
     * or the rows stay stale.
     */
    public void setData(List<Conversation> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies the layout params from the XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The row is read by the bound position; the holder's adapter position can be -1 while
        // the list is invalidated.
        String date =  SMSUtils.formatTimestamp(data.get(position).getDate());
        Conversation conversation = data.get(position);

        if (conversation.isGroupConversation()){
            // The count is looked up through SMSUtils by thread id on every bind of a group row,
            // not cached on the Conversation.
            int num = SMSUtils.getParticipantsSize(context,conversation.getThreadId());
            // Both branches set visibility because holders are recycled; without the GONE branch,
            // a row that last showed a group thread would keep its card.
            holder.groupConvCard.setVisibility(View.VISIBLE);
            holder.participants.setText(String.valueOf(num));
        }else{
            holder.groupConvCard.setVisibility(View.GONE);
        }

        // Set in both branches for the same recycling reason: an unread row's bold style would
        // otherwise carry over to a read one.
        if(conversation.isRead()){
            holder.snippet.setTypeface(null, Typeface.NORMAL);
        }else{
            holder.snippet.setTypeface(null, Typeface.BOLD);
        }
        holder.snippet.setText(conversation.getSnippet());
        holder.date.setText(date);
        holder.contactName.setText(conversation.getTitle());

        // Driving shows red, not driving green, and any other value, including 0, shows gray.
        if (conversation.getDrivingStatus() == Conversation.IS_DRIVING) {
            holder.imageDrivingStatus.setImageResource(R.drawable.red_dot);
        } else if(conversation.getDrivingStatus() == Conversation.NOT_DRIVING) {
            holder.imageDrivingStatus.setImageResource(R.drawable.green_dot);
        }else{
            holder.imageDrivingStatus.setImageResource(R.drawable.gray_dot);

        }

        // A new listener is made on each bind and captures this bind's conversation, so a recycled
        // holder reports its current row.
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (deleteConvListener != null) {
                    deleteConvListener.onItemClick(conversation, holder.getAdapterPosition());
                }

                // Returning true consumes the long press, so the row's normal click does not run.
                return true;
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("isRead",""+conversation.isRead());

                if (clickListener!=null){
                    // Like the long-press path, this passes the current adapter position, so a
                    // removal made since binding does not leave a stale index.
                    clickListener.onItemClick(conversation,holder.getAdapterPosition());
                }else{
                    Log.e("error","AdapterClickListener not initialized");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        if (data != null)
            return data.size();
        return 0;
    }

    public List<Conversation> getItems(){
        return data;
    }

    /**
     * Removes by index only, so position must be current and in range, or List.remove throws
     * IndexOutOfBoundsException. notifyItemRemoved animates just that row and shifts the positions
     * of later rows.
     */
    public void removeItem(Conversation conversation,int position){
        data.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Looks up the row's views once per inflation, so binds reuse them instead of calling
     * findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView contactName, snippet, date;
        ImageView imageDrivingStatus;
        CardView root,groupConvCard;
        TextView participants;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            contactName = itemView.findViewById(R.id.contactname);
            snippet = itemView.findViewById(R.id.message);
            date = itemView.findViewById(R.id.date_txtview);
            imageDrivingStatus = itemView.findViewById(R.id.imageViewDrivingStatus);
            root = itemView.findViewById(R.id.root);
            groupConvCard = itemView.findViewById(R.id.group_conv_card);
            participants = itemView.findViewById(R.id.participants_number);
        }
    }

}
