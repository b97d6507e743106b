/*
 * The ticket arrives as a serializable argument. Its replies back the list, and that same list
 * object receives each sent message. A photo goes through several steps: the camera or gallery
 * result goes to cropping, the cropped file is uploaded by the presenter, and onImageUploaded
 * keeps the returned address and shows a preview. Sending hands the text and that address to the
 * presenter, and onMessageSent appends the reply and then clears the text, the address and the
 * preview.
 */
package ar.gob.fentatix.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.TicketMessagesContract;
import ar.gob.fentatix.models.Message;
import ar.gob.fentatix.models.Ticket;
import ar.gob.fentatix.network.models.FileResult;
import ar.gob.fentatix.presenters.TicketMessagesPresenter;
import ar.gob.fentatix.utils.AppUtils;
import ar.gob.fentatix.utils.GraphicUtils;
import ar.gob.fentatix.views.adapters.MessagesAdapter;
import ar.gob.fentatix.views.dialogs.ImageViewerDialog;
import ar.gob.fentatix.views.dialogs.PicSelectorDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Message thread of a ticket: shows its replies and sends a new one with text, a photo or both.
 */
public class TicketMessagesFragment extends BaseFragment implements TicketMessagesContract.View {

    private TicketMessagesPresenter mPresenter;
    /**
     * Read from the arguments in onViewCreated; its id addresses every message that is sent.
     */
    private Ticket mTicket;
    /**
     * Holds the ticket's own replies list when there is one, so appending here also changes that
     * ticket object.
     */
    private List<Message> mMessages;
    private RecyclerView mRecyclerView;
    private EditText mMessageEditText;
    private SimpleDraweeView mAttachedImage;
    /**
     * Address of the uploaded photo sent with the next message; null when there is none.
     */
    private String mImageUrl;

    public static TicketMessagesFragment newInstance(Ticket ticket) {
        Bundle args = new Bundle();
        args.putSerializable("ticket", ticket);
        TicketMessagesFragment fragment = new TicketMessagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticket_messages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTicket = (Ticket) getArguments().getSerializable("ticket");
        setTitle(mTicket.subject);

        // A ticket with no replies gets an empty list, so onMessageSent can still append to it.
        mMessages = mTicket.replies != null ? mTicket.replies : new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.messagesList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tapping a message opens its file in the image viewer.
        mRecyclerView.setAdapter(new MessagesAdapter(mMessages, message ->
                ImageViewerDialog.newInstance(message.file).show(getFragmentManager(), "ImageViewerDialog")));

        mMessageEditText = view.findViewById(R.id.messageEditText);
        mAttachedImage = view.findViewById(R.id.attachedImage);

        view.findViewById(R.id.attachButton).setOnClickListener(v -> {
            PicSelectorDialog picSelectorDialog = PicSelectorDialog.newInstance();
            picSelectorDialog.setOnItemSelectedListener(new PicSelectorDialog.PicSelectorListener() {
                @Override
                public void onCameraSelected() {
                    // 122 and 123 are the request codes that onActivityResult uses to tell the
                    // camera result from the gallery result.
                    AppUtils.takePic(TicketMessagesFragment.this, 122);
                }

                @Override
                public void onGallerySelected() {
                    AppUtils.selectImage(TicketMessagesFragment.this, 123);
                }
            });
            // The child fragment manager makes the dialog belong to this fragment.
            picSelectorDialog.show(getChildFragmentManager(), "PicSelectorDialog");
        });

        view.findViewById(R.id.sendButton).setOnClickListener(v -> {
            String message = mMessageEditText.getText().toString();
            // A message is sent when it has non-blank text or an attached photo, and the text goes
            // out untrimmed. Example: "  " with no photo is ignored, but "  " with a photo is
            // sent.
            if (!message.trim().isEmpty() || mImageUrl != null) {
                mPresenter.sendMessage(mTicket.id, message, mImageUrl);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPresenter = new TicketMessagesPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.detachView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, pick or crop stops here and leaves any earlier attachment as it
        // was.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 122) {
            // The camera branch takes nothing from the result's data, while the gallery branch
            // passes the picked Uri; a finished crop comes back under UCrop's request code.
            GraphicUtils.compressAndCropCapturedImage(this);
        } else if (requestCode == 123) {
            GraphicUtils.compressAndCropImageFromGallery(data.getData(), this);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                // The cropped file's path is uploaded, and its address comes back through
                // onImageUploaded.
                mPresenter.uploadImage(new File(resultUri.getPath()));
            }
        }
    }

    @Override
    public void onImageUploaded(FileResult result) {
        // Replaces any earlier attachment, so only the latest upload goes with the next message.
        mImageUrl = result.fileUri;
        mAttachedImage.setVisibility(View.VISIBLE);
        mAttachedImage.setImageURI(mImageUrl);
    }

    @Override
    public void onMessageSent(Message message) {
        mMessages.add(message);
        // Only the new last row is inserted and scrolled to; the rest of the list is not redrawn.
        mRecyclerView.getAdapter().notifyItemInserted(mMessages.size() - 1);
        mRecyclerView.scrollToPosition(mMessages.size() - 1);
        mMessageEditText.setText("");
        // Clearing the address means the next message carries no photo unless another one is
        // attached.
        mImageUrl = null;
        mAttachedImage.setVisibility(View.GONE);
    }
}
