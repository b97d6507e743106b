/*
 * Shows a message thread with two row layouts. Messages that have an admin id use the admin layout
 * and label; the rest use the user layout and the current user's full name, read once from
 * AppSettings at construction. Each row shows date, sender and text, plus an image when the
 * message has a file, and tapping the image reports the message to the listener.
 */
package ar.gob.fentatix.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.models.Message;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {

    private List<Message> mMessages;
    private MessageListener mListener;
    private String mUserName;
    private Context mContext;

    /**
     * These view type codes are returned by getItemViewType and read back in onCreateViewHolder to
     * pick the layout.
     */
    private static final int TYPE_ADMIN = 0;
    private static final int TYPE_USER = 1;

    public interface MessageListener {
        void onImageSelected(Message message);
    }

    public MessagesAdapter(List<Message> messages, MessageListener listener) {
        this.mMessages = messages;
        this.mListener = listener;
        // The name is read once here, so a name change after construction does not reach rows
        // bound later.
        this.mUserName = AppSettings.getUser().getFullName();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null)
            mContext = parent.getContext();

        View view;
        if (viewType == TYPE_ADMIN) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_admin, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_user, parent, false);

        }
        return new MessageViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A null adminId marks a message from the user; any non-null value marks an admin message.
        return mMessages.get(position).adminId == null ? TYPE_USER : TYPE_ADMIN;
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        String dateCreated = mMessages.get(position).getFormattedDate(mContext.getString(R.string.format_parse_date));
        holder.dateTextView.setText(dateCreated);
        // getItemViewType is reused so that the label follows the same adminId rule as the layout
        // choice.
        String username = (getItemViewType(position) == TYPE_ADMIN) ? mContext.getString(R.string.admin) : mUserName;
        holder.nameTextView.setText(username);

        holder.messageTextView.setText(mMessages.get(position).message);

        // Visibility is set in both branches because recycled holders keep the state of an earlier
        // message.
        if (mMessages.get(position).file != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageURI(mMessages.get(position).file);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // The listener is attached even when the image is hidden, but a view set to GONE receives
        // no taps.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onImageSelected(mMessages.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView nameTextView;
        TextView dateTextView;
        TextView messageTextView;
        SimpleDraweeView imageView;

        MessageViewHolder(View v) {
            super(v);
            view = v;
            nameTextView = v.findViewById(R.id.nameTextView);
            dateTextView = v.findViewById(R.id.dateTextView);
            messageTextView = v.findViewById(R.id.messageTextView);
            imageView = v.findViewById(R.id.image);
        }
    }
}
