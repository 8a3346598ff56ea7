/*
 * Shows contacts as rows with a name, a chosen primary number and a circular photo loaded by
 * Glide, falling back to a text image drawn from the name. Two caller-set flags switch on a remove
 * button and a selection checkbox. Selection lives in selectedItems and is matched by the id of
 * each contact's first phone number rather than by object identity. With selection on, tapping a
 * row toggles its box, updates selectedItems and calls the click listener. SubSContact adds to
 * SContact a primary number that travels through a Parcel and a cached placeholder drawable that
 * does not.
 */
package com.calvilor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.calvilor.models.PhoneNumber;
import com.calvilor.models.SContact;
import com.calvilor.utils.AdapterCheckBoxClickListener;
import com.calvilor.utils.AppUtils;
import com.calvilor.wms.R;

import java.util.ArrayList;

public class FilteredContactsAdapter extends RecyclerView.Adapter<FilteredContactsAdapter.ViewHolder> {

    /**
     * Held by reference from setData. A null list makes getItemCount return zero.
     */
    ArrayList<SubSContact> data;
    Context context;
    AdapterCheckBoxClickListener<SubSContact> clickListener;
    /**
     * Entries are matched by the id of their first phone number, so every contact here and in data
     * needs at least one number, or get(0) throws.
     */
    ArrayList<SubSContact> selectedItems = new ArrayList<>();

    /**
     * Both flags default to false, which gives a plain list. They are read only at bind time, so
     * changing them after the rows are shown needs a notify call to redraw.
     */
    boolean enableRemoveOption = false;
    boolean enableSelectOption = false;

    public void enableRemoveOption(boolean e) {
        this.enableRemoveOption = e;
    }

    public void enableSelectOption(boolean e) {
        this.enableSelectOption = e;
    }

    public FilteredContactsAdapter(Context context) {
        this.context = context;
    }

    OnRemoveClickListener onRemoveClickListener;

    public void setOnRemoveClickListener(OnRemoveClickListener onRemoveClickListener) {
        this.onRemoveClickListener = onRemoveClickListener;
    }

    public void setClickListener(AdapterCheckBoxClickListener<SubSContact> c) {
        this.clickListener = c;
    }

    public void setData(ArrayList<SubSContact> data) {
        this.data = data;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtered_contact_layout_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubSContact subSContact = data.get(position);

        // Visibility is set in both branches because holders are recycled between rows.
        if (enableRemoveOption) {
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRemoveClickListener != null) {
                        onRemoveClickListener.onRemove(subSContact);
                    }
                }
            });
        } else {
            holder.removeButton.setVisibility(View.GONE);
        }

        if (enableSelectOption) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.contactName.setText(subSContact.getName());
        // Reset before the scan, because a recycled holder may still be checked from the contact
        // it showed before.
        holder.checkBox.setChecked(false);

        // A linear scan on each bind, so bind cost grows with the size of the selection.
        for (SubSContact selected : selectedItems) {

            Log.e("selectedNumber", "" + selected.getPhoneNumbers().get(0).getId());
            if (selected.getPhoneNumbers().get(0).getId() == subSContact.getPhoneNumbers().get(0).getId()) {
                holder.checkBox.setChecked(true);
            }
        }

        // Not clickable, so only a tap on the row toggles it. That keeps the box and selectedItems
        // changing together.
        holder.checkBox.setClickable(false);

        // With several numbers, the first mobile-type number becomes primary. If there is no
        // mobile number, the primary falls back to the first number.
        if (subSContact.getPhoneNumbers().size() > 1) {
            // Example: home A followed by mobile B gives B; two home numbers give the first. The
            // result is also stored on the contact, so getPrimaryNumber returns what the row
            // shows.
            String primaryNumber = subSContact.getPhoneNumbers().get(0).getValue();
            for (PhoneNumber number : subSContact.getPhoneNumbers()) {
                if (number.getType() == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                    primaryNumber = number.getValue();
                    break;
                }
            }
            subSContact.setPrimaryNumber(primaryNumber);
            holder.contactNumber.setText(primaryNumber);
        } else {
            // With exactly one number, that number is primary; an empty number list throws
            // IndexOutOfBoundsException here.
            subSContact.setPrimaryNumber(subSContact.getPhoneNumbers().get(0).getValue());
            holder.contactNumber.setText(subSContact.getPhoneNumbers().get(0).getValue());
        }

        // The placeholder bitmap is drawn once per contact and cached on the object, so later
        // binds reuse it instead of drawing it again.
        if (subSContact.getPlaceholder() == null) {
            subSContact.setPlaceholder(new BitmapDrawable(context.getResources(), AppUtils.generateTextImage(context, subSContact.getName())));
        }
        // RESOURCE caches the transformed image on disk. The error drawable shows the generated
        // placeholder when the photo fails to load.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(subSContact.getPlaceholder()).centerCrop();
        Glide.with(context).load(subSContact.getPhotoUri()).transition(DrawableTransitionOptions.withCrossFade()).
                placeholder(subSContact.getPlaceholder()).
                apply(requestOptions).
                apply(RequestOptions.circleCropTransform()).into(holder.contactPic);

        // Taps do nothing unless selection is enabled.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enableSelectOption) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        // data.get(position) is the same object as subSContact from this bind.
                        selectedItems.add(data.get(position));
                    } else {
                        int i = 0;
                        // Iterate over a clone so entries can be removed from selectedItems during
                        // the loop. The counter i steps back after a removal, so it keeps
                        // indexing the live list.
                        for (SubSContact selected : (ArrayList<SubSContact>) selectedItems.clone()) {

                            Log.e("selectedNumber", "" + selected.getPhoneNumbers().get(0).getId());
                            if (selected.getPhoneNumbers().get(0).getId() == subSContact.getPhoneNumbers().get(0).getId()) {
                                // Trace with [X, Y, Y2], where Y and Y2 match: X leaves i at 1; Y
                                // removes index 1 and i stays 1; Y2, now at index 1, is removed as
                                // well.
                                selectedItems.remove(i--);
                            }
                            i++;
                        }
                    }
                    holder.checkBox.setChecked(holder.checkBox.isChecked());

                    // Called without a null check, so setClickListener must run before selection
                    // is enabled. Otherwise a tap throws NullPointerException.
                    clickListener.onItemClick(subSContact, position, false);
                }


            }
        });

    }

    @Override
    public int getItemCount() {

        if (data != null)
            return data.size();
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per inflated row and reused on each bind.
         */
        TextView contactName;
        TextView contactNumber;
        ImageView contactPic;
        ConstraintLayout root;
        CheckBox checkBox;

        ImageButton removeButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            contactName = itemView.findViewById(R.id.contact_name);
            contactNumber = itemView.findViewById(R.id.contact_number);
            contactPic = itemView.findViewById(R.id.contact_photo);
            root = itemView.findViewById(R.id.root);
            checkBox = itemView.findViewById(R.id.contact_checkbox);

            removeButton = itemView.findViewById(R.id.remove);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change which rows bind as
     * checked.
     */
    public ArrayList<SubSContact> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Replaces the selection by reference, which lets a caller preselect contacts; rows already
     * shown update only after a notify.
     */
    public void setSelectedItems(ArrayList<SubSContact> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public ArrayList<SubSContact> getItems() {
        return data;
    }

    public interface OnRemoveClickListener {
        void onRemove(SubSContact contact);
    }


    /**
     * Adds a primary number, filled in during bind, and a cached placeholder drawable to SContact.
     */
    public static class SubSContact extends SContact implements Parcelable {
        String primaryNumber;

        Drawable placeholder = null;

        Boolean isSelected =false;

        /**
         * Reads SContact's fields first and primaryNumber last, matching the order in
         * writeToParcel. Field initializers then give placeholder null and isSelected false, since
         * neither is parceled.
         */
        protected SubSContact(Parcel in) {
            super(in);

            primaryNumber = in.readString();

        }

        public static final Creator<SubSContact> CREATOR = new Creator<SubSContact>() {
            @Override
            public SubSContact createFromParcel(Parcel in) {
                return new SubSContact(in);
            }

            @Override
            public SubSContact[] newArray(int size) {
                return new SubSContact[size];
            }
        };

        /**
         * Copies the raw id, name, photo URI and numbers from the given contact. primaryNumber
         * stays null until the row is bound.
         */
        public SubSContact(SContact contact) {
            super(contact.getRawId(), contact.getName(), contact.getPhotoUri(), contact.getPhoneNumbers());

        }

        public Drawable getPlaceholder() {
            return placeholder;
        }

        public void setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
        }

        public String getPrimaryNumber() {
            return primaryNumber;
        }

        public void setPrimaryNumber(String primaryNumber) {
            this.primaryNumber = primaryNumber;
        }
        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor: superclass fields first, then
            // primaryNumber.
            super.writeToParcel(dest,flags);
            dest.writeString(primaryNumber);
        }
    }

    //create a placeholder
    public static BitmapDrawable getPlaceholder(Context context, String contactName, Drawable placeholder) {
        // Draws a new bitmap from the name through AppUtils on every call and wraps it with the
        // context's resources.
        Bitmap contactPic = AppUtils.generateTextImage(context, contactName);

        if (placeholder != null) {
            return new BitmapDrawable(context.getResources(), contactPic);
        }
        return new BitmapDrawable(context.getResources(), contactPic);
    }


}
