/*
 * Ties a ticket conversation screen to its presenter and interactor. The presenter sends a reply
 * or uploads an image file, and the view hears back with the sent message or the upload result.
 */
package ar.gob.fentatix.contracts;

import ar.gob.fentatix.interactors.OnServiceListener;
import ar.gob.fentatix.models.Message;
import ar.gob.fentatix.network.models.FileResult;
import ar.gob.fentatix.network.models.ReplyResult;

import java.io.File;

public interface TicketMessagesContract {

    interface View extends BaseContract.View {
        void onMessageSent(Message message);
        void onImageUploaded(FileResult result);
    }

    interface Presenter {
        void sendMessage(long ticketId, String message, String image);
        void uploadImage(File path);
    }

    interface Interactor {
        /**
         * Unlike the presenter's sendMessage, this one also takes a user string and reports a
         * ReplyResult rather than a Message.
         */
        void sendMessage(String user, long ticketId, String message, String image, OnServiceListener<ReplyResult> onServiceListener);
    }
}
