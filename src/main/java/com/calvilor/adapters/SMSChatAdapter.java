/*
 * Shows a conversation's messages in a RecyclerView. Each position gets one of three row types: a
 * received message, a sent message, or a loading row for a null entry. getItemViewType picks the
 * type, onCreateViewHolder wraps the matching layout in a holder, and onBindViewHolder fills in
 * the body text, the date, a sender avatar in group chats, a preview of the first attachment and,
 * for sent rows, a delivery status icon. Attachments other than images, GIFs and videos appear as
 * a file row; vCard files are parsed in the background and the contact label is posted back on the
 * UI thread. Taps on attachments go to openMedia, and because setData only stores the list, the
 * caller must notify the adapter of changes itself.
 */
package com.calvilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.calvilor.activities.VCardViewerActivity;
import com.calvilor.database.entities.AttachmentsTb;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.utils.AdapterClickListener;
import com.calvilor.utils.AppUtils;
import com.calvilor.utils.Constants;
import com.calvilor.utils.SMSUtils;
import com.calvilor.utils.vcard.VcardUtils;
import com.calvilor.wms.R;

import ezvcard.VCard;

import java.util.List;

/**
 * Uses the base ViewHolder type because three unrelated holder classes are returned, so
 * onBindViewHolder tells them apart with instanceof checks.
 */
public class SMSChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Used for resources, Glide requests and starting activities. It is also cast to
     * AppCompatActivity when a vCard row is bound, so for those rows it must be an activity of
     * that type.
     */
    Context context;
    AdapterClickListener<MessagesTb> clickListener;
    /**
     * Kept by reference, not copied; a null entry marks a loading row rather than a message.
     */
    List<MessagesTb> data;
    /**
     * These three values are returned by getItemViewType and matched in onCreateViewHolder, so
     * they must stay distinct from each other.
     */
    private static final int MESSAGE_RECEIVED_LAYOUT=0;
    private static final int MESSAGE_SEND_LAYOUT=1;
    private static final int LOADING_LAYOUT=2;
    /**
     * Read only while binding, so a change affects rows bound afterwards unless the caller
     * notifies the adapter.
     */
    private boolean isGroupConv=false;

    public SMSChatAdapter(Context context) {
        this.context = context;
    }

    public void setIsGroupConv(boolean isGroupConv) {
        this.isGroupConv = isGroupConv;
    }

    public void setClickListener(AdapterClickListener<MessagesTb> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only the reference is replaced; no notify call happens here, so the caller must refresh the
     * list after setting data.
     */
    public void setData(List<MessagesTb> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each call inflates all three layouts, then returns a holder around only the one that
        // matches viewType.
        View recieveView= LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_received_item_list_layout, parent, false);
        View sendView= LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_send_item_list_layout, parent, false);
        View loadingView= LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_loading_item_layout, parent, false);


        switch (viewType){
            case MESSAGE_RECEIVED_LAYOUT:
                return new MessageReceivedViewHolder(recieveView);
            case MESSAGE_SEND_LAYOUT:
                return new MessageSendViewHolder(sendView);
            case LOADING_LAYOUT:
                return new LoadingViewHolder(loadingView);
        }
        // Reached only for a viewType outside the three constants, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Data is indexed with the bound position; the holder's adapter position can be -1 while
        // the list is invalidated. A loading row holds null here and matches neither holder type
        // below, so nothing is bound for it.
        MessagesTb messagesTb=data.get(position);

        // The received and sent branches are separate if statements, and at most one of them
        // matches, because each holder is an instance of a single class.
        if(holder instanceof MessageReceivedViewHolder){
            if(isGroupConv){

                ((MessageReceivedViewHolder) holder).senderCardView.setVisibility(View.VISIBLE);
                // The text image built from the sender name serves as both the placeholder and the
                // error drawable, so a missing or failing photo URI still shows an avatar.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),AppUtils.generateTextImage(context, messagesTb.getSenderName()));
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(bitmapDrawable)
                        .centerCrop();

                RequestBuilder<Drawable> glideImage = Glide.with(context)
                        .load(messagesTb.getSenderPhotoUri())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(requestOptions)
                        .placeholder(bitmapDrawable);
                // The circle crop is applied to the built request just before it loads into the
                // avatar view; the other options come from requestOptions above.
                glideImage.apply(RequestOptions.circleCropTransform())
                        .into(((MessageReceivedViewHolder) holder).senderPhoto);

            }else{
                ((MessageReceivedViewHolder) holder).senderCardView.setVisibility(View.GONE);
            }

            ((MessageReceivedViewHolder) holder).date.setText(SMSUtils.formatTimestamp(messagesTb.getDate()));
            ((MessageReceivedViewHolder) holder).attachmentPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set for every received row, whatever the message type, and it always opens
                    // the first attachment of the message.
                    openMedia(messagesTb.getAttachment().getAttachments().get(0).getUri(), messagesTb.getAttachment().getAttachments().get(0).getMimetype());
                }
            });

            // Every branch below sets the visibility of both the preview and the file layout, and
            // the root's click is cleared, because a recycled holder may still show views from a
            // previous message.
            ((MessageReceivedViewHolder) holder).root.setOnClickListener(null);
            // For MMS the message body text is set after the attachment handling, so it is shown
            // alongside any preview or file row.
            if(messagesTb.isMMS()){


                // Only the first attachment of a message is ever shown; any further entries in the
                // list are ignored by this adapter.
                if(messagesTb.getAttachment().getAttachments()!=null){
                    if(messagesTb.getAttachment().getAttachments().size()>0){
                        ((MessageReceivedViewHolder) holder).filePreviewLayout.setVisibility(View.GONE);
                        AttachmentsTb attachmentsTb=messagesTb.getAttachment().getAttachments().get(0);
                        boolean isImage=Constants.isImageMimeType(attachmentsTb.getMimetype());
                        boolean isGif = Constants.isGifMimeType(attachmentsTb.getMimetype());
                        boolean isVideo = Constants.isVideoMimeType(attachmentsTb.getMimetype());

                        ((MessageReceivedViewHolder) holder).attachmentPreview.setVisibility(View.VISIBLE);
                        // Images and GIFs go to the same Glide call as videos, so all three show
                        // in the same preview ImageView.
                        if (isImage||isGif){

                            loadImagePreview(context,attachmentsTb.getUri(), ((MessageReceivedViewHolder) holder).attachmentPreview);
                        }else if(isVideo) {

                            loadImagePreview(context,attachmentsTb.getUri(), ((MessageReceivedViewHolder) holder).attachmentPreview);
                        }else{
                            ((MessageReceivedViewHolder) holder).attachmentPreview.setVisibility(View.GONE);
                            ((MessageReceivedViewHolder) holder).filePreviewLayout.setVisibility(View.VISIBLE);

                            ((MessageReceivedViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // For non-media attachments the whole row becomes clickable,
                                    // because the preview image is hidden in this case.
                                    openMedia(messagesTb.getAttachment().getAttachments().get(0).getUri(),messagesTb.getAttachment().getAttachments().get(0).getMimetype());
                                }
                            });
                            if(Constants.isVCardMimeType(attachmentsTb.getMimetype())){

                                // The listener's result is not applied directly; the label is
                                // posted to the UI thread before the TextView is touched.
                                VcardUtils.parseVCardFromUri(context, attachmentsTb.getUri(), new VcardUtils.OnVCardParsedListener() {
                                    @Override
                                    public void onVCardParsed(List<VCard> vCards) {
                                        // The callback expects at least one card. The label is the
                                        // first card's name plus a count of the others, so three
                                        // cards give "name+2" and a single card gives just the
                                        // name.
                                        String name = VcardUtils.parseNameFromVCard(vCards.get(0));

                                        String finalName=name;
                                        if(vCards.size()>1){
                                            finalName = name+"+"+(vCards.size()-1);
                                        }
                                        // Copied into a local that is never reassigned so the
                                        // anonymous Runnable can capture it.
                                        String finalName1 = finalName;
                                        ((AppCompatActivity) context).runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Skipped when the holder was recycled for another row meanwhile.
                                                if (holder.getAdapterPosition() == position)
                                                ((MessageReceivedViewHolder) holder).filename.setText(finalName1);
                                            }
                                        });


                                    }
                                });
                            }else{
                                ((MessageReceivedViewHolder) holder).filename.setText(attachmentsTb.getFilename());
                            }
                        }
                    }else{
                        ((MessageReceivedViewHolder) holder).attachmentPreview.setVisibility(View.GONE);
                        ((MessageReceivedViewHolder) holder).filePreviewLayout.setVisibility(View.GONE);
                    }
                }
                ((MessageReceivedViewHolder) holder).message.setText(messagesTb.getBody());

            }else{
                ((MessageReceivedViewHolder) holder).attachmentPreview.setVisibility(View.GONE);
                ((MessageReceivedViewHolder) holder).filePreviewLayout.setVisibility(View.GONE);
                ((MessageReceivedViewHolder) holder).message.setText(messagesTb.getBody());

            }
        }

        // The date and the row click are reset for every sent message before the MMS and SMS cases
        // split.
        if(holder instanceof MessageSendViewHolder){
            MessageSendViewHolder messageSendViewHolder=(MessageSendViewHolder) holder;
            messageSendViewHolder.date.setText(SMSUtils.formatTimestamp(messagesTb.getDate()));
            // Cleared so a recycled holder does not open the previous message's attachment.
            messageSendViewHolder.root.setOnClickListener(null);


            if (messagesTb.isMMS()){

                // The sending layout is hidden first so a recycled holder does not keep it. Only
                // the outbox turns it back on further down.
                messageSendViewHolder.sendingLayout.setVisibility(View.GONE);
                messageSendViewHolder.message.setText(messagesTb.getBody());
                // Unlike the received branch, this one checks the attachment holder itself for
                // null before reading its list.
                if(messagesTb.getAttachment()!=null){
                    if(messagesTb.getAttachment().getAttachments().size()>0){
                        messageSendViewHolder.filePreviewLayout.setVisibility(View.GONE);
                        AttachmentsTb attachmentsTb=messagesTb.getAttachment().getAttachments().get(0);
                        boolean isImage=Constants.isImageMimeType(attachmentsTb.getMimetype());
                        boolean isGif = Constants.isGifMimeType(attachmentsTb.getMimetype());
                        boolean isVideo = Constants.isVideoMimeType(attachmentsTb.getMimetype());
                        messageSendViewHolder.attachmentPreview.setVisibility(View.VISIBLE);
                        if (isImage||isGif){
                            // Images, GIFs and videos all load through loadImagePreview into the
                            // same view, as in the received branch.
                            loadImagePreview(context,attachmentsTb.getUri(), messageSendViewHolder.attachmentPreview);
                        }else if(isVideo) {
                            loadImagePreview(context, attachmentsTb.getUri(),  messageSendViewHolder.attachmentPreview);
                        }else{
                            // For file-type attachments the row click opens the first attachment,
                            // because the preview that normally takes the tap is hidden.
                            messageSendViewHolder.root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openMedia(messagesTb.getAttachment().getAttachments().get(0).getUri(),messagesTb.getAttachment().getAttachments().get(0).getMimetype());
                                }
                            });
                            messageSendViewHolder.attachmentPreview.setVisibility(View.GONE);
                            messageSendViewHolder.filePreviewLayout.setVisibility(View.VISIBLE);
                            if(Constants.isVCardMimeType(attachmentsTb.getMimetype())){

                                // Parsed the same way as in the received branch: with three cards
                                // the label becomes the first name followed by "+2".
                                VcardUtils.parseVCardFromUri(context, attachmentsTb.getUri(), new VcardUtils.OnVCardParsedListener() {
                                    @Override
                                    public void onVCardParsed(List<VCard> vCards) {
                                        String name = VcardUtils.parseNameFromVCard(vCards.get(0));

                                        String finalName=name;
                                        if(vCards.size()>1){
                                            finalName = name+"+"+(vCards.size()-1);
                                        }
                                        String finalName1 = finalName;
                                        ((AppCompatActivity) context).runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Applies the same guard on the adapter position as
                                                // the received branch, so a recycled holder keeps
                                                // the label of its current row.
                                                if (holder.getAdapterPosition() == position)
                                                ((MessageSendViewHolder) holder).filename.setText(finalName1);
                                            }
                                        });


                                    }
                                });
                            }else{
                                messageSendViewHolder.filename.setText(attachmentsTb.getFilename());
                            }
                            // Logs at error level for every non-media sent attachment, vCards
                            // included.
                            Log.e("filename",attachmentsTb.getFilename());
                        }


                    }else{
                        // An empty attachment list hides both the preview and the file row,
                        // leaving only the body text.
                        messageSendViewHolder.attachmentPreview.setVisibility(View.GONE);
                        messageSendViewHolder.filePreviewLayout.setVisibility(View.GONE);

                    }
                }else{
                    messageSendViewHolder.attachmentPreview.setVisibility(View.GONE);
                    messageSendViewHolder.filePreviewLayout.setVisibility(View.GONE);
                }
                // Set on every sent MMS row, including rows whose preview is hidden; it opens the
                // first attachment.
                messageSendViewHolder.attachmentPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMedia(messagesTb.getAttachment().getAttachments().get(0).getUri(),messagesTb.getAttachment().getAttachments().get(0).getMimetype());
                    }
                });

                // Sent shows the single check, failed the error icon and outbox the sending layout.
                // Any other box hides the status icon.
                if (messagesTb.getType()==Telephony.Mms.MESSAGE_BOX_SENT){

                    messageSendViewHolder.sendStatus.setVisibility(View.VISIBLE);

                    // The visibility is set before the icon, because a recycled holder may have
                    // had the icon hidden by an outbox or other row.
                    messageSendViewHolder.sendStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.single_check));
                }else if (messagesTb.getType()==Telephony.Mms.MESSAGE_BOX_FAILED){
                    messageSendViewHolder.sendStatus.setVisibility(View.VISIBLE);
                    messageSendViewHolder.sendStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.error_icno));
                }else if (messagesTb.getType()==Telephony.Mms.MESSAGE_BOX_OUTBOX){

                    // Outbox rows show the sending layout in place of the icon; sendingLayout was
                    // cleared above, so only this case shows it.
                    messageSendViewHolder.sendStatus.setVisibility(View.GONE);
                    messageSendViewHolder.sendingLayout.setVisibility(View.VISIBLE);
                }
                else {
                    messageSendViewHolder.sendStatus.setVisibility(View.GONE);
                }

            }else{
                // Reset here too, because a holder last used for an outbox row would still show
                // its sending layout.
                messageSendViewHolder.sendingLayout.setVisibility(View.GONE);

                messageSendViewHolder.attachmentPreview.setVisibility(View.GONE);
                messageSendViewHolder.filePreviewLayout.setVisibility(View.GONE);
                // Made visible explicitly so the body always shows for SMS, whatever state a
                // recycled holder was in.
                messageSendViewHolder.message.setVisibility(View.VISIBLE);
                messageSendViewHolder.message.setText(messagesTb.getBody());
                // The waiting icon is set first as a default, then replaced for sent and failed. For
                // outbox and other types the icon is hidden, so the default is never visible in
                // those cases.
                messageSendViewHolder.sendStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.waiting_icon));
                // SMS rows compare getType against the Telephony.Sms type constants, not the
                // Telephony.Mms box constants used in the MMS branch.
                if (messagesTb.getType()==Telephony.Sms.MESSAGE_TYPE_SENT){

                    messageSendViewHolder.sendStatus.setVisibility(View.VISIBLE);

                    messageSendViewHolder. sendStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.single_check));
                }else if (messagesTb.getType()==Telephony.Sms.MESSAGE_TYPE_FAILED){
                    messageSendViewHolder.sendStatus.setVisibility(View.VISIBLE);
                    messageSendViewHolder.sendStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.error_icno));
                }
                else if (messagesTb.getType()==Telephony.Sms.MESSAGE_TYPE_OUTBOX){

                    // As for MMS, an outbox row hides the status icon and shows the sending layout
                    // in its place.
                    messageSendViewHolder.sendStatus.setVisibility(View.GONE);
                    messageSendViewHolder.sendingLayout.setVisibility(View.VISIBLE);
                }
                else {
                    messageSendViewHolder.sendStatus.setVisibility(View.GONE);
                }
            }

        }


    }


    /**
     * Loads with Glide's default options and no placeholder, unlike the avatar. Glide ties the
     * request to the context and replaces any earlier request on the same ImageView, so a rebound
     * holder does not show an old image once the new one loads.
     */
    private void loadImagePreview(Context context,Uri imageUri, ImageView imageView) {

        Glide.with(context)
                .load(imageUri)
                .into(imageView);


    }



    /**
     * Returns 0 until setData is called, so the adapter can be attached to the RecyclerView before
     * any data arrives.
     */
    @Override
    public int getItemCount() {
        if(data!=null){
            return data.size();
        }else{
            return 0;
        }
    }

    /**
     * Looks up its views once, in the constructor, so binding only sets their content and
     * visibility.
     */
    public class MessageReceivedViewHolder extends RecyclerView.ViewHolder{
        TextView contactName;
        ImageView attachmentPreview;
        TextView message;
        TextView date;
        CardView senderCardView;
         ImageView senderPhoto;
        LinearLayout root;
        LinearLayout filePreviewLayout;
        TextView filename;
        public MessageReceivedViewHolder(@NonNull View itemView) {
            super(itemView);
            message=(TextView) itemView.findViewById(R.id.message_tv);
            root=(LinearLayout) itemView.findViewById(R.id.root);
            attachmentPreview=(ImageView) itemView.findViewById(R.id.attachment_preview);
            date=(TextView) itemView.findViewById(R.id.date);
            senderCardView=(CardView) itemView.findViewById(R.id.sender_cardView);
            senderPhoto=(ImageView) itemView.findViewById(R.id.contact_photo);
            filePreviewLayout=(LinearLayout) itemView.findViewById(R.id.file_preview_layout);
            filename=(TextView)itemView.findViewById(R.id.filename_txtview);
        }
    }

    /**
     * Tries three options in order: any installed app that can handle the URI and MIME type, then
     * the in-app vCard viewer for vCard types only, and otherwise a short toast.
     */
    public void openMedia(Uri filePath,String mimetype) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(filePath, mimetype);
        // Lets the receiving app read a content URI it would otherwise have no permission for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // resolveActivity returns null when no activity matches the intent, and in that case the
        // fallbacks below are used.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }  else if (Constants.isVCardMimeType(mimetype)) {

            // Reached only when no external app handles a vCard MIME type.
            Intent vcardIntent = new Intent(context, VCardViewerActivity.class);
            // Passes the Uri as a Parcelable extra; the viewer activity must read it back using
            // the same "VCARD_URI" key.
            vcardIntent.putExtra("VCARD_URI", filePath);
            context.startActivity(vcardIntent);
        } else {
            Toast.makeText(context, "No suitable app found to open the media", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Nothing is bound into this holder; the row shows only what its inflated layout contains.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder{

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Besides the fields shared with the received holder, it holds the status icon and the sending
     * layout used to show delivery state.
     */
    public class MessageSendViewHolder extends RecyclerView.ViewHolder{
        TextView message;
        ImageView attachmentPreview;
        TextView date;
        TextView contactName;
        LinearLayout root;
        ImageView sendStatus;
        LinearLayout sendingLayout;
        LinearLayout filePreviewLayout;
        TextView filename;
        public MessageSendViewHolder(@NonNull View itemView) {
            super(itemView);
            message=(TextView) itemView.findViewById(R.id.message_tv);
            attachmentPreview=(ImageView)itemView.findViewById(R.id.attachment_preview);
            root=(LinearLayout)itemView.findViewById(R.id.root);
            sendStatus=(ImageView)itemView.findViewById(R.id.sent_status);
            sendingLayout=(LinearLayout)itemView.findViewById(R.id.sending_layout);
            date=(TextView)itemView.findViewById(R.id.date);
            filePreviewLayout=(LinearLayout) itemView.findViewById(R.id.file_preview_layout);
            filename=(TextView)itemView.findViewById(R.id.filename_txtview);

        }
    }
    /**
     * A null entry yields LOADING_LAYOUT; otherwise isReceivedMessage decides. For example, a list
     * of [received, sent, null] gives types 0, 1, 2. The method reads data directly, so it must
     * not be called before setData.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.get(position) == null) {
            return LOADING_LAYOUT;
        } else if (data.get(position).isReceivedMessage()) {
            return MESSAGE_RECEIVED_LAYOUT;
        } else {
            return MESSAGE_SEND_LAYOUT;
        }
    }
}
