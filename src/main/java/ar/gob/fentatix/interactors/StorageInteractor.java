/*
 * Builds upload descriptions as maps holding a file, a dni and a file type, then sends them as one
 * multipart POST to the upload endpoint. The static create* helpers fix the fileType label.
 * uploadImage turns each String entry into a text part and the File entry into the image part,
 * then passes the call to ServiceManager.enqueue.
 */
package ar.gob.fentatix.interactors;

import ar.gob.fentatix.app.AppSettings;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.network.BaseResult;
import ar.gob.fentatix.network.ServiceCatalog;
import ar.gob.fentatix.network.ServiceManager;
import ar.gob.fentatix.network.models.FileResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class StorageInteractor {

    public static Map<String, Object> createFailureRequest(File failureFile){
        return createRequest(failureFile,"failure");
    }


    public static Map<String, Object> createIdFrontRequest(String dni, File idFrontFile){
        return createRequest(idFrontFile,"idFront");
    }

    public static Map<String, Object> createIdBackRequest(String dni, File idBackFile){
        return createRequest(idBackFile,"idBack");
    }

    public static Map<String, Object> createAddressProofRequest(String dni, File addressProofFile){
        return createRequest(addressProofFile,"addressProof");
    }

    public static Map<String, Object> createProfilePictureRequest(File profilePictureFile){
        return createRequest(profilePictureFile,"profilePicture");
    }

    public static Map<String, Object> createTicketRequest(File ticketFile){
        return createRequest(ticketFile,"ticket");
    }

    /**
     * Takes the dni from the user stored in AppSettings, so a user must be saved before this is
     * called.
     */
    public static Map<String, Object> createRequest(File file, String fileType){
        Map<String, Object> requests = new HashMap<>();

        User user = AppSettings.getUser();

        requests.put("file",file);
        requests.put("dni",user.identification);
        requests.put("fileType",fileType);

        return requests;
    }

    /**
     * Builds the same map with an explicit dni, so it does not depend on the stored user.
     */
    public static Map<String, Object> createRequest(String dni, File file, String fileType){
        Map<String, Object> requests = new HashMap<>();

        requests.put("file",file);
        requests.put("dni",dni);
        requests.put("fileType",fileType);

        return requests;
    }

    public void uploadImage(Map<String, Object> info, final OnServiceListener<FileResult> listener) {
        MultipartBody.Part uploadFile = null;
        Map<String, RequestBody> requests = new HashMap<>();

        Set<String> keys = info.keySet();
        // Values of other types are skipped. Only one file part is sent: if the map held several
        // File values, the last one visited in HashMap order wins.
        for(String key : keys){
            Object data = info.get(key);

            if(data instanceof String){
                // Each String becomes a text/plain part named by its map key, for example dni and
                // fileType.
                RequestBody body = RequestBody.create(MediaType.parse("text/plain"), (String) data);

                requests.put(key,body);
            } else if(data instanceof File){
                File file = (File) data;

                RequestBody filePart = RequestBody.create(MediaType.parse("image/jpg"), file);
                // The form field is always named file and the file name is the map key plus .jpg,
                // so maps from createRequest upload as file.jpg.
                uploadFile = MultipartBody.Part.createFormData("file", key+".jpg", filePart);
            }
        }

        // If the map had no File entry, uploadFile is still null when the call is built.
        Call<BaseResult<FileResult>> call = ServiceManager.createServiceBuilder(ServiceCatalog.API_HOST,false).build()
                .create(FileUploadService.class).upload(uploadFile,requests);

        ServiceManager.enqueue(call, listener);
    }


    public interface FileUploadService {
        @Multipart
        @POST(ServiceCatalog.UPLOAD)
        Call<BaseResult<FileResult>> upload(
                @Part MultipartBody.Part file,
                @PartMap Map<String, RequestBody> multipartTypedOutputMap
        );
    }
}
