/*
 * Runs the documents step of registration. It collects an identification type and number, a card,
 * and uploads for identity pictures, a face picture and a signed contract. Citizens enter a MOVI
 * card, which the presenter validates; everyone else gets a credit card token from a Mercado Pago
 * checkout. Each picture or signature starts from a button, which is recorded in
 * mLastButtonSelected. The result then passes through onActivityResult and, for pictures, a crop,
 * and leaves a path in mStrUriResult; onResume sends that path to the presenter through sendImage.
 * onImageUploadSuccess marks the matching button and stores the file reference in mFiles, and
 * getViewData checks all of this before building the step's map.
 */
package ar.gob.fentatix.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.OnBoardingContract;
import ar.gob.fentatix.contracts.RegisterStep3Contract;
import ar.gob.fentatix.network.models.CardValidationResult;
import ar.gob.fentatix.network.models.FileResult;
import ar.gob.fentatix.presenters.RegisterStep3Presenter;
import ar.gob.fentatix.utils.AppUtils;
import ar.gob.fentatix.utils.GraphicUtils;
import ar.gob.fentatix.views.activities.SimpleActivity;
import ar.gob.fentatix.views.activities.WebViewActivity;
import ar.gob.fentatix.views.dialogs.ImageViewerDialog;
import ar.gob.fentatix.views.dialogs.PicSelectorDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.mercadopago.constants.Sites;
import com.mercadopago.core.MercadoPagoCheckout;
import com.mercadopago.model.Item;
import com.mercadopago.model.PaymentData;
import com.mercadopago.model.Token;
import com.mercadopago.preferences.CheckoutPreference;
import com.mercadopago.preferences.FlowPreference;
import com.mercadopago.util.JsonUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegisterStep3Fragment extends BaseFragment implements OnBoardingContract.StepView, RegisterStep3Contract.View {

    /**
     * Request codes tell results apart in onActivityResult. onRequestPermissionsResult also
     * matches the camera and gallery codes so a granted permission re-runs the same action.
     */
    private static final int CAMERA_REQUEST_CODE = 122;
    private static final int GALLERY_REQUEST_CODE = 123;
    private static final int SIGNATURE_REQUEST_CODE = 124;

    EditText mTypeIdEditText;
    EditText mNumberId;
    EditText mCardNumber;
    Button mValidateCardButton;
    Button mIdentityFrontal;
    Button mIdentityBack;
    Button mIdentityRespFrontal;
    Button mIdentityRespBack;
    Button mFacePic;
    Button mSeeContract;
    Button mSignContract;

    private boolean mIsCitizen;
    private boolean mHasResponsible;
    private String mRespId;
    /**
     * Zero means no document type has been chosen yet. The shared click listener refuses every
     * action while it is zero.
     */
    private int mDocTypeSelected = 0;
    /**
     * Uploaded file references keyed by button tag, for example "idFront". validateFiles reads it,
     * and getViewData copies each entry under the type FileResult.getFileType gives for that tag.
     */
    private final Map<String, String> mFiles = new HashMap<>();
    /**
     * Latest local image or signature file. onImageUploadSuccess deletes it once an upload reports
     * success.
     */
    File mFile;
    private RegisterStep3Presenter mRegisterPresenter;
    /**
     * The only link between an asynchronous picker result and the button it belongs to. It is
     * overwritten on every picture or signature click, so only the latest selection gets the
     * picked image.
     */
    Button mLastButtonSelected;
    /**
     * Credit card fields for non-citizens. setCreditCardToken fills it, and getViewData merges it
     * whole into the result.
     */
    private final Map<String, String> ccData = new HashMap<>();
    /**
     * Set only by a personalized result in onCardSuccess and cleared when a new validation starts,
     * so null means the current card has not been accepted.
     */
    private CardValidationResult mMOVICardData;
    /**
     * The card number that was sent for the latest validation; mMOVICardData belongs to it.
     */
    private String mMOVICardNumber;
    /**
     * Path waiting for upload. onActivityResult sets it, and sendImage clears it only after it has
     * started the upload.
     */
    private String mStrUriResult = null;

    /**
     * The flag is kept in the arguments so it is still there when the fragment is re-created;
     * onViewCreated reads it back.
     */
    public static RegisterStep3Fragment newInstance(boolean ciudadano) {
        Bundle args = new Bundle();
        RegisterStep3Fragment fragment = new RegisterStep3Fragment();
        args.putBoolean("citizen", ciudadano);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The responsible flag and id come from session data. With no stored value there is no
        // responsible and the id is an empty string.
        mHasResponsible = getBaseActivity().getSessionData().getBoolean("responsible", false);
        mRespId = getBaseActivity().getSessionData().getString("responsibleId", "");
        mIsCitizen = getArguments().getBoolean("citizen", false);

        final TextView numberTextView = view.findViewById(R.id.number);
        numberTextView.setText("3");

        final TextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setText(getString(R.string.documents).toUpperCase());

        mTypeIdEditText = view.findViewById(R.id.typeIdResponsibleInputText);
        mNumberId = view.findViewById(R.id.numberIdEditText);
        mCardNumber = view.findViewById(R.id.cardNumberEditText);
        mValidateCardButton = view.findViewById(R.id.validateCardButton);
        mIdentityFrontal = view.findViewById(R.id.identityFrontalButton);
        mIdentityBack = view.findViewById(R.id.identityBackButton);
        mIdentityRespFrontal = view.findViewById(R.id.identityRespFrontalButton);
        mIdentityRespBack = view.findViewById(R.id.identityRespBackButton);
        mFacePic = view.findViewById(R.id.facePicButton);
        mSeeContract = view.findViewById(R.id.seeContractButton);
        mSignContract = view.findViewById(R.id.signContractButton);

        // These tags are the keys of mFiles and the file type passed to uploadFile. Renaming one
        // changes both what is uploaded and what validateFiles looks for.
        mIdentityFrontal.setTag("idFront");
        mIdentityBack.setTag("idBack");
        mFacePic.setTag("facePicture");
        mSignContract.setTag("signature");

        // The responsible buttons get tags only when they are shown. Without a responsible their
        // tags stay null; sendImage rejects a null tag, and validateFiles never reads these
        // buttons in that case.
        if (mHasResponsible) {
            view.findViewById(R.id.responsibleDocContainer).setVisibility(View.VISIBLE);
            mIdentityRespFrontal.setTag("idFrontResp");
            mIdentityRespBack.setTag("idBackResp");
        }

        mTypeIdEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Names and ids are parallel resource arrays. The chosen position puts the label
                // into the field and its tag, and puts the id at the same position into
                // mDocTypeSelected.
                final CharSequence[] documents = getResources().getTextArray(R.array.document_types);
                final int[] docsId = getResources().getIntArray(R.array.document_ids);
                getAlertDialog(R.string.type_id, mTypeIdEditText, documents,
                        new WhichSelected() {
                            @Override
                            public void onItemSelected(final int position) {
                                mTypeIdEditText.setTag(documents[position]);
                                mDocTypeSelected = docsId[position];
                            }
                        }).show();
            }
        });

        // Si no es ciudadano se debe ingresar tarjeta de credito en vez de numero de tarjeta de movi
        if (!mIsCitizen) {
            ((TextInputLayout) mCardNumber.getParent().getParent()).setHint(getString(R.string.credit_card));
            // Non-citizens can't type a number here; tapping the field opens the checkout. The
            // validate button is hidden because only MOVI cards are validated.
            mCardNumber.setFocusable(false);
            mValidateCardButton.setVisibility(View.GONE);
        }
        else {
            view.findViewById(R.id.cardImageInfo).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cardImageInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ImageViewerDialog
                            .newInstance(R.drawable.image_card)
                            .show(getFragmentManager(), "ImageViewerDialog");
                }
            });
        }

        // Al tocar el numero de tarjeta se abre el checkout para ingresar
        // tarjeta de crédito
        mCardNumber.setOnClickListener(v -> {
            // For citizens a tap does nothing more, since they type the number directly.
            if (!mIsCitizen) {
                showCustomMercadoPagoForTouristAssurance();
            }
        });

        final View.OnClickListener clickListener = v -> {
            final String numberId = mNumberId.getText().toString();
            // Every button on this listener, including the one that shows the contract, first
            // needs a type and a number. Uploads are filed under that number.
            if (mDocTypeSelected == 0 || numberId.isEmpty()) {
                mNumberId.setError(String.format(
                        getString(R.string.format_complete),
                        ((TextInputLayout) mNumberId.getParent().getParent()).getHint()));
                mNumberId.requestFocus();
                showMessage(getString(R.string.complete_all_fields));
                return;
            }

            switch (v.getId()) {
                case R.id.identityFrontalButton:
                    getPicDialog(mIdentityFrontal).show(getFragmentManager(), "mIdentityFrontal");
                    break;
                case R.id.identityBackButton:
                    getPicDialog(mIdentityBack).show(getFragmentManager(), "mIdentityBack");
                    break;
                case R.id.identityRespFrontalButton:
                    getPicDialog(mIdentityRespFrontal).show(getFragmentManager(), "mIdentityRespFrontal");
                    break;
                case R.id.identityRespBackButton:
                    getPicDialog(mIdentityRespBack).show(getFragmentManager(), "mIdentityRespBack");
                    break;
                case R.id.facePicButton:
                    getPicDialog(mFacePic).show(getFragmentManager(), "mFacePic");
                    break;
                case R.id.validateCardButton:
                    // The old result is dropped and the number being sent is remembered. This lets
                    // getViewData detect a field edited after validation.
                    mMOVICardData = null;
                    mMOVICardNumber = mCardNumber.getText().toString();
                    mRegisterPresenter.validateCard(mNumberId.getText().toString(), mCardNumber.getText().toString());
                    break;
                case R.id.seeContractButton:
                    startActivity(WebViewActivity.newInstance(getContext(), R.id.seeContractButton));
                    break;
                case R.id.signContractButton:
                    // The button is recorded here because the signature does not go through
                    // getPicDialog. The signature activity returns a file path that is not
                    // cropped.
                    mLastButtonSelected = mSignContract;
                    startActivityForResult(SimpleActivity.newInstance(getContext(), 1),
                            SIGNATURE_REQUEST_CODE);
                    break;
                default:
                    break;
            }
        };

        mValidateCardButton.setOnClickListener(clickListener);
        mIdentityFrontal.setOnClickListener(clickListener);
        mIdentityBack.setOnClickListener(clickListener);
        mIdentityRespFrontal.setOnClickListener(clickListener);
        mIdentityRespBack.setOnClickListener(clickListener);
        mFacePic.setOnClickListener(clickListener);
        mSeeContract.setOnClickListener(clickListener);
        mSignContract.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A path left by onActivityResult is uploaded here. If sendImage returns early the path
        // stays set, and the next resume tries again.
        if (mStrUriResult != null) {
            sendImage(mStrUriResult);
        }
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);

        // A new presenter is made on every attach and paired with detachView in onDetach.
        mRegisterPresenter = new RegisterStep3Presenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mRegisterPresenter.detachView();
    }

    private PicSelectorDialog getPicDialog(final Button button) {
        // Recorded before the dialog opens, because the camera, gallery and crop results carry no
        // reference to the button.
        mLastButtonSelected = button;
        final PicSelectorDialog dialog = PicSelectorDialog.newInstance();
        dialog.setOnItemSelectedListener(new PicSelectorDialog.PicSelectorListener() {
            @Override
            public void onCameraSelected() {
                // Both choices are given this fragment and their request code, and
                // onActivityResult matches that code when the image comes back.
                AppUtils.takePic(RegisterStep3Fragment.this, CAMERA_REQUEST_CODE);
            }

            @Override
            public void onGallerySelected() {
                AppUtils.selectImage(RegisterStep3Fragment.this, GALLERY_REQUEST_CODE);
            }
        });
        return dialog;
    }

    private AlertDialog getAlertDialog(final int title, final EditText editText,
                                       final CharSequence[] options, final WhichSelected listener) {
        return new AlertDialog.Builder(getContext())
                .setTitle(getString(title))
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The chosen label is written into the field before the listener receives
                        // its position. An item click also closes the dialog.
                        editText.setText(options[which]);
                        if (listener != null) {
                            listener.onItemSelected(which);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked. A denial does nothing, so the user has to
        // tap again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                AppUtils.takePic(RegisterStep3Fragment.this, CAMERA_REQUEST_CODE);
            }
            else if (requestCode == GALLERY_REQUEST_CODE) {
                AppUtils.selectImage(RegisterStep3Fragment.this, GALLERY_REQUEST_CODE);
            }
        }
    }

    @Override
    public Map<String, Object> getViewData() {
        // Checks stop at the first failure, so one error is shown at a time. validateEditText
        // returns a failing field, or null when all pass.
        final EditText edError = AppUtils.validateEditText(mTypeIdEditText, mNumberId, mCardNumber);
        if (edError != null) {
            final TextInputLayout inputLayout = (TextInputLayout) edError.getParent().getParent();
            inputLayout.setError(String.format(getString(R.string.format_complete), inputLayout.getHint()));
            return null;
        }

        // Si es ciudadano pero no se validó la tarjeta MOVI, o se cambió el número después
        if (mIsCitizen && (mMOVICardData == null || !mCardNumber.getText().toString().equals(mMOVICardNumber))) {
            // Example: a card validated as 1234 and then edited to 1235 no longer equals
            // mMOVICardNumber, so the step stays blocked until the new number is validated.
            showMessage(getString(R.string.must_validate_card));
            return null;
        }

        // validateFiles returns the first button with no upload, and the error is shown on that
        // button.
        final Button reqBtn = validateFiles();
        if (reqBtn != null) {
            showMessage(getString(R.string.add_all_documentation_required));
            reqBtn.setError(getString(R.string.add_all_documentation_required));
            return null;
        }

        final Map<String, Object> data = new HashMap<>();
        data.put("identification_type_id", mDocTypeSelected);
        data.put("identification", mNumberId.getText().toString());

        // Si es ciudadano se ingresa número de tarjeta MOVI
        if (mIsCitizen && mMOVICardData != null) {
            // Internal number, type and subtype come from the validation result, not from the text
            // field.
            data.put("external_card_number", mCardNumber.getText().toString());
            data.put("internal_card_number", mMOVICardData.data.cardInternalNumber);
            data.put("card_type", mMOVICardData.data.cardType);
            data.put("card_subtype", mMOVICardData.data.cardSubType);
        }
        else {
            // Non-citizens send the token held in ccData instead of the masked text shown in the
            // field.
            data.putAll(ccData);
        }

        for (final String uriKey : mFiles.keySet()) {
            // Each upload is added under the file type that FileResult.getFileType gives for its
            // tag.
            data.put(FileResult.getFileType(uriKey), mFiles.get(uriKey));
        }
        return data;
    }

    /**
     * Checks in a fixed order and returns the first missing upload: front, back, then the
     * responsible's front and back when there is a responsible, then face, then signature.
     */
    private Button validateFiles() {
        if (mFiles.get(mIdentityFrontal.getTag().toString()) == null) {
            return mIdentityFrontal;
        }
        else if (mFiles.get(mIdentityBack.getTag().toString()) == null) {
            return mIdentityBack;
        }
        else if (mHasResponsible && mFiles.get(mIdentityRespFrontal.getTag().toString()) == null) {
            return mIdentityRespFrontal;
        }
        else if (mHasResponsible && mFiles.get(mIdentityRespBack.getTag().toString()) == null) {
            return mIdentityRespBack;
        }
        else if (mFiles.get(mFacePic.getTag().toString()) == null) {
            return mFacePic;
        }
        else if (mFiles.get(mSignContract.getTag().toString()) == null) {
            return mSignContract;
        }
        return null;
    }

    /*
     *   Se carga con éxito un identificador de archivo a un tag
     *   del botón correspondiente presionado por el usuario
     */
    @Override
    public void onImageUploadSuccess(final FileResult fileResult) {
        // The presenter sets the result's id to the tag the upload was started with, so the result
        // goes to that button even if another one was clicked during the upload.
        Button uploaded = mLastButtonSelected;
        // Finds the button whose tag equals the result's id, and falls back to mLastButtonSelected
        // when none matches.
        for (Button button : new Button[] {mIdentityFrontal, mIdentityBack, mIdentityRespFrontal, mIdentityRespBack, mFacePic, mSignContract})
            if (fileResult.id.equals(button.getTag())) uploaded = button;
        uploaded.setError(null);
        uploaded.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done, 0, 0, 0);
        // Stored under the result's id, so validateFiles counts it only when that id equals a
        // button's tag.
        mFiles.put(fileResult.id, fileResult.fileUri);

        // Borrar imagen cacheada despues de su subida
        if (mFile != null) {
            // Removes the local copy of the uploaded image or signature.
            mFile.delete();
        }
    }

    @Override
    public void onCardSuccess(final CardValidationResult responseData) {
        showMessage(responseData.message);
        // A card that is not personalized only shows the message. mMOVICardData stays null, so
        // getViewData keeps blocking the step.
        if (responseData.isPersonalized) {
            mMOVICardData = responseData;
        }
    }

    @Override
    public void onCreditCardSuccess(final String creditCardNumber) {
        // Only marks the field as done; the token itself is stored by setCreditCardToken.
        mCardNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done, 0, 0, 0);
    }

    /**
     * Passes the index of the chosen item; getAlertDialog uses it.
     */
    interface WhichSelected {
        void onItemSelected(int position);
    }

    interface OptionSelected {
        void onItemSelected(CharSequence data);
    }


    @Override
    public void onActivityResult(int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Si es checkout de pago por tarjeta
        if (requestCode == MercadoPagoCheckout.CHECKOUT_REQUEST_CODE){
            // Payment data arrives as JSON in the "paymentData" extra, and only its token is kept.
            if (resultCode == MercadoPagoCheckout.PAYMENT_DATA_RESULT_CODE) {
                PaymentData paymentData = JsonUtil.getInstance()
                        .fromJson(data.getStringExtra("paymentData"), PaymentData.class);
                setCreditCardToken(paymentData.getToken());
            } else if (resultCode == Activity.RESULT_CANCELED && data != null && data.getStringExtra("mercadoPagoError") != null) {
                showMessage(getString(R.string.add_credit_card_failure));
            }
        }

        // Si es activity de firma
        if (requestCode == SIGNATURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Get signature file path
            mFile = new File(data.getStringExtra("signature"));
            // The signature path skips cropping and waits in mStrUriResult until onResume uploads
            // it.
            mStrUriResult = mFile.getPath();
        }

        // Si es camara
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Camera and gallery images go to cropping, and the cropped image returns under
            // UCrop.REQUEST_CROP below.
            GraphicUtils.compressAndCropCapturedImage(this);
        }

        // Si es galería
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            GraphicUtils.compressAndCropImageFromGallery(imageUri, this);
        }

        // Obtener imagen recortada
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Only the crop output is queued for upload, never the raw picked image.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null)
                mStrUriResult = resultUri.getPath();
        }
    }

    private void compressAndCropCapturedImage() {
        String publicFile = AppUtils.getPublicExternalRootDirectory(Environment.DIRECTORY_PICTURES) + "/temp.jpg";
        Uri uri = Uri.fromFile(new File(publicFile));
        InputStream inputStream = null;
        try {
            inputStream = requireContext().getContentResolver().openInputStream(uri);
        }
        catch (final FileNotFoundException ignore) { }

        String privateFile = AppUtils.getPrivateExternalRootDirectory(requireContext(), Environment.DIRECTORY_PICTURES) + "/temp.jpg";
        File file = new File(privateFile);
        Uri destinationUri = Uri.fromFile(file);
        GraphicUtils.compressImage(inputStream, file.getAbsolutePath());
        GraphicUtils.cropImage(requireContext(), this, destinationUri, destinationUri);
    }

    private void compressAndCropImageFromGallery(Uri imageUri) {
        InputStream inputStream = null;
        try {
            inputStream = requireContext().getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException ignore) { }

        String privateFile = AppUtils.getPrivateExternalRootDirectory(requireContext(), Environment.DIRECTORY_PICTURES) + "/temp.jpg";
        File file = new File(privateFile);
        Uri destinationUri = Uri.fromFile(file);

        // Compress the image and crop it
        GraphicUtils.compressImage(inputStream, file.getAbsolutePath());
        GraphicUtils.cropImage(requireContext(), this, destinationUri, Uri.fromFile(file));
    }

    private void sendImage(@NonNull final String strUriResult) {
        // Uploads are filed under the identification number, so nothing is sent until one is
        // entered. mStrUriResult is kept, so the upload is tried again on a later resume.
        if (mNumberId.getText().toString().isEmpty()) {
            showMessage(getString(R.string.add_identification_first));
            mNumberId.requestFocus();
            return;
        }

        // With no recorded button or tag, the file can't be matched to a document, so the user is
        // asked to try again.
        if (mLastButtonSelected == null || mLastButtonSelected.getTag() == null) {
            AppUtils
                    .buildDialog(getContext(), R.string.error_title,
                            R.string.please_try_again, null).show();
            return;
        }
        mFile = new File(strUriResult);
        // Responsible's documents are uploaded under the responsible's id
        final String id = mLastButtonSelected == mIdentityRespFrontal || mLastButtonSelected == mIdentityRespBack
                ? mRespId : mNumberId.getText().toString();
        // Example: with a responsible, a picture from the responsible's front button is sent with
        // mRespId and "idFrontResp". A face picture uses the typed number and "facePicture".
        mRegisterPresenter.uploadFile(id, mLastButtonSelected.getTag().toString(), mFile);
        // Cleared only after the upload starts, so the next resume does not send the same file
        // again.
        mStrUriResult = null;
    }

    private void showCustomMercadoPagoForTouristAssurance() {
        // Excluded payment methods
        ArrayList<String> excludedPaymentMethods = new ArrayList<>(4);
        excludedPaymentMethods.add(0, "rapipago"); // Rapipago
        excludedPaymentMethods.add(1, "pagofacil"); // Pago fácil
        excludedPaymentMethods.add(2, "cargavirtual");
        excludedPaymentMethods.add(3, "bapropagos");

        // The checkout holds one item, allows one installment and uses the Argentina site, with
        // the payment methods listed above left out.
        CheckoutPreference checkoutPreference = new CheckoutPreference.Builder()
                .setSite(Sites.ARGENTINA)
                .addExcludedPaymentMethods(excludedPaymentMethods)
                .addItem(new Item("Seguro", new BigDecimal(23787)))
                .setMaxInstallments(1)
                .build();

        // The review and result screens are turned off, and the checkout is started for payment
        // data only.
        FlowPreference flowPreference = new FlowPreference.Builder()
                .disablePaymentApprovedScreen()
                .disablePaymentRejectedScreen()
                .disablePaymentResultScreen()
                .disableReviewAndConfirmScreen()
                .build();

        new MercadoPagoCheckout.Builder()
                .setActivity(getActivity())
                .setPublicKey(getString(R.string.mercagoPagoPublicKey))
                .setCheckoutPreference(checkoutPreference)
                .setFlowPreference(flowPreference)
                .startForPaymentData();
    }

    // Stores the card token and shows the masked card number
    @Override
    public void setCreditCardToken(Token token) {
        // Example: last four digits 4321 are shown as ************4321. ccData holds a single
        // token, so a second checkout replaces the first.
        ccData.put("token_credit_card", token.getId());
        mCardNumber.setText(String.format("************%s", token.getLastFourDigits()));
    }
}
