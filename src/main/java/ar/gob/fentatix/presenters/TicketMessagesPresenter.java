/*
 * Supports a ticket's message thread in two steps: uploading an image file, and sending a reply to
 * a ticket. An upload returns its FileResult to the view. sendMessage takes the image as a String
 * and is a separate call, so uploading does not send anything by itself. Both calls show the
 * loader and hide it on either outcome while attached.
 */
package ar.gob.fentatix.presenters;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.contracts.TicketMessagesContract;
import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.interactors.StorageInteractor;
import ar.gob.fentatix.interactors.TicketMessagesInteractor;
import ar.gob.fentatix.network.models.FileResult;
import ar.gob.fentatix.network.models.ReplyResult;

import java.io.File;

public class TicketMessagesPresenter extends BasePresenter<TicketMessagesContract.View> implements TicketMessagesContract.Presenter {

    public TicketMessagesPresenter(TicketMessagesContract.View view) {
        super(view);
    }

    @Override
    public void uploadImage(File image) {
        getView().showLoaderView();
        // The File is first wrapped by StorageInteractor.createFailureRequest, and uploadImage
        // receives that request object rather than the raw file.
        new StorageInteractor().uploadImage(
                StorageInteractor.createFailureRequest(image),
                new OnServiceListener<FileResult>() {
                    @Override
                    public void onSuccess(FileResult response) {
                        if (isDetached())
                            return;
                        getView().hideLoaderView();
                        getView().onImageUploaded(response);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isDetached())
                            return;
                        getView().hideLoaderView();
                        getView().showMessage(e.getMessage());
                    }
                });
    }

    @Override
    public void sendMessage(long ticketId, String message, String image) {
        getView().showLoaderView();
        // The sender id comes from the user stored in AppSettings at send time, so a stored user
        // must exist before this is called.
        String idUser = AppSettings.getUser().id;
        // The message goes to the given ticket with the given image.
        new TicketMessagesInteractor().sendMessage(idUser, ticketId, message, image,
                new OnServiceListener<ReplyResult>() {
                    @Override
                    public void onSuccess(ReplyResult response) {
                        if (isDetached())
                            return;
                        getView().hideLoaderView();
                        // Only the ticketReply part of the response reaches the view.
                        getView().onMessageSent(response.ticketReply);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        if (isDetached())
                            return;
                        getView().hideLoaderView();
                        getView().showMessage(error.getMessage());
                    }
                });
    }
}
