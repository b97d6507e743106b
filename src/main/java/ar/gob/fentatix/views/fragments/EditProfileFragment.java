/*
 * Shows a user's profile in a form where only phone and email are editable, and lets the user
 * change the PIN, validate a card and pick images for profile and identity-document slots. All
 * server work goes to EditProfilePresenter, which reports back through the
 * EditProfileContract.View callbacks here. For images, a slot's button is remembered, a picker
 * dialog starts the camera or gallery, the result is cropped through UCrop, and the cropped path
 * is stored in mImagePath. onResume then uploads it under the remembered button's tag, and
 * onImageUploadSuccess marks the slot done and saves the profile. mFile holds the local file last
 * handed over, which is deleted after a successful upload or when the fragment is destroyed.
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
import android.widget.Button;
import android.widget.EditText;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.EditProfileContract;
import ar.gob.fentatix.models.User;
import ar.gob.fentatix.network.models.CardValidationResult;
import ar.gob.fentatix.network.models.FileResult;
import ar.gob.fentatix.presenters.EditProfilePresenter;
import ar.gob.fentatix.utils.AppUtils;
import ar.gob.fentatix.utils.GraphicUtils;
import ar.gob.fentatix.views.dialogs.ChangePinDialog;
import ar.gob.fentatix.views.dialogs.ImageViewerDialog;
import ar.gob.fentatix.views.dialogs.PicSelectorDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class EditProfileFragment extends BaseFragment implements EditProfileContract.View {

    private EditText mCellNumber;
    private EditText mEmail;
    private EditText mConfirmEmail;
    private EditText mCardNumber;
    /**
     * Created in onAttach, so it already exists when the listeners set in onViewCreated fire;
     * detachView is called on it in onDetach.
     */
    private EditProfilePresenter mEditProfilePresenter;

    private Button mChangeImage;
    private SimpleDraweeView mProfileImage;
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mBirthDateEditText;
    private EditText mCuitEditText;
    private EditText mSexEditText;
    private EditText mNationalityEditText;
    private EditText mCountryEditText;
    private EditText mProvinceEditText;
    private EditText mCityEditText;
    private EditText mZipCodeEditText;
    private EditText mStreetEditText;
    private EditText mTypeIdEditText;
    private EditText mNumberId;
    private View cardImageInfo;
    private Button mIdentityFrontal;
    private Button mIdentityRespFrontal;
    private Button mIdentityBack;
    private Button mIdentityRespBack;
    private Button mFacePic;
    private View mCardContainer;
    private Button mValidateCardButton;
    /**
     * Hidden unless the user has a front image for a responsible person's document;
     * showProfileData makes it visible then.
     */
    private View mVesponsibleDocContainer;

    /**
     * Read from the arguments in onCreate and replaced by whatever showProfileData receives; the
     * viewer click handlers read its URLs at click time.
     */
    private User mUser;
    /**
     * Slot whose picker was opened most recently, set by getPicDialog; sendImage uses its tag as
     * the upload id and onImageUploadSuccess marks it, so only one image can be pending at a time.
     */
    private Button mLastButtonSelected;
    private int mDocTypeSelected = 0;
    /**
     * Path of the image waiting to be uploaded, set in onActivityResult and consumed in onResume;
     * it is reset to null after sendImage so the same image is not sent again on a later resume.
     */
    private String mImagePath = null;
    /**
     * Last local file handed to the upload or read from the signature result; deleted after a
     * successful upload and in onDestroy.
     */
    File mFile;

    /**
     * The user travels as a Serializable argument under the key "user", which onCreate reads back;
     * arguments are kept by the fragment manager across re-creation.
     */
    public static EditProfileFragment newInstance(User data) {
        Bundle args = new Bundle();
        args.putSerializable("user", data);
        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built through newInstance; without arguments
        // getArguments() returns null and this line throws.
        mUser = (User) getArguments().getSerializable("user");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProfileImage = view.findViewById(R.id.profileImage);
        mFirstNameEditText = view.findViewById(R.id.firstNameEditText);
        mLastNameEditText = view.findViewById(R.id.lastNameEditText);
        mBirthDateEditText = view.findViewById(R.id.birthDateEditText);
        mCuitEditText = view.findViewById(R.id.cuitEditText);
        mSexEditText = view.findViewById(R.id.sexEditText);
        mNationalityEditText = view.findViewById(R.id.nationalityEditText);
        mCountryEditText = view.findViewById(R.id.residenceEditText);
        mProvinceEditText = view.findViewById(R.id.provinceEditText);
        mCityEditText = view.findViewById(R.id.localeEditText);
        mZipCodeEditText = view.findViewById(R.id.zipCodeEditText);
        mStreetEditText = view.findViewById(R.id.streetEditText);
        mCellNumber = view.findViewById(R.id.phoneInputText);
        mEmail = view.findViewById(R.id.emailEditText);
        mConfirmEmail = view.findViewById(R.id.confirmEmailEditText);
        mTypeIdEditText = view.findViewById(R.id.typeIdResponsibleInputText);
        mNumberId = view.findViewById(R.id.numberIdEditText);
        mCardNumber = view.findViewById(R.id.cardNumberEditText);
        mCardContainer = view.findViewById(R.id.moviCardContainer);
        mValidateCardButton = view.findViewById(R.id.validateCardButton);
        cardImageInfo = view.findViewById(R.id.cardImageInfo);
        mIdentityFrontal = view.findViewById(R.id.identityFrontalButton);
        mIdentityRespFrontal = view.findViewById(R.id.identityRespFrontalButton);
        mIdentityBack = view.findViewById(R.id.identityBackButton);
        mIdentityRespBack = view.findViewById(R.id.identityRespBackButton);
        mFacePic = view.findViewById(R.id.facePicButton);
        mChangeImage = view.findViewById(R.id.changeImage);
        mVesponsibleDocContainer = view.findViewById(R.id.responsibleDocContainer);

        // These tags are the ids sent with each upload and matched against "profilePicture" in
        // onImageUploadSuccess; the two responsible-document buttons get none.
        mIdentityFrontal.setTag("idFront");
        mIdentityBack.setTag("idBack");
        mFacePic.setTag("facePicture");
        mChangeImage.setTag("profilePicture");

        // The image and the change button share this listener, and both register mChangeImage as
        // the slot, so either one uploads under "profilePicture".
        View.OnClickListener pickImage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicDialog(mChangeImage).show(getFragmentManager(),"mProfileImage");
            }
        };

        mProfileImage.setOnClickListener(pickImage);
        mChangeImage.setOnClickListener(pickImage);

        mValidateCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card and document numbers go to the presenter exactly as typed; the answer comes
                // back through onCardSuccess.
                mEditProfilePresenter.validateCard(mNumberId.getText().toString(), mCardNumber.getText().toString());
            }
        });

        view.findViewById(R.id.changePinButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePinDialog changePinDialog = ChangePinDialog.newInstance();
                changePinDialog.setOnChangeClicked(new ChangePinDialog.OnChangePinListener() {
                    @Override
                    public void onPinChanged(String oldPin,String newPin) {

                        mEditProfilePresenter.changePin(oldPin,newPin);

                    }
                });
                changePinDialog.show(getFragmentManager(),"ChangePinDialog");
            }
        });

        view.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               editProfileData();
            }
        });

        // Fills the form and also installs the document-button listeners, which depend on whether
        // the documents are confirmed.
        showProfileData(mUser);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the camera, gallery or crop screen ends here after onActivityResult has
        // stored the path, so the upload starts once the fragment is back in the foreground.
        if(mImagePath != null  ){
            sendImage(mImagePath);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mEditProfilePresenter = new EditProfilePresenter(this);
    }

    private void editProfileData() {
        int len = 3;
        EditText[] inputs = new EditText[len];
        inputs[0] = mCellNumber;
        inputs[1] = mEmail;
        inputs[2] = mConfirmEmail;

        // Clears earlier errors first so only the current failure is shown; each EditText is
        // assumed to sit two levels below its TextInputLayout, or the cast fails.
        for (int i = 0; i < len ; i++){

            EditText toRemove = inputs[i];

            TextInputLayout layoutParent = (TextInputLayout) toRemove.getParent().getParent();
            layoutParent.setError(null);
        }

        // A non-null result is the field to flag, and its hint fills the message; with hint
        // "Email" the text becomes format_complete formatted with "Email".
        EditText errorField = AppUtils.validateEditText(inputs);

        if( errorField != null ){
            TextInputLayout layoutParent = (TextInputLayout) errorField.getParent().getParent();

            layoutParent.setError(String.format(getString(R.string.format_complete), layoutParent.getHint()));

            return;
        }

        // Checks run in order (filled in, email format, emails equal) and each returns early, so
        // only one kind of error shows per save attempt.
        if(!AppUtils.validateEmail(mEmail.getText().toString())){

            TextInputLayout layoutParent = (TextInputLayout) mEmail.getParent().getParent();

            layoutParent.setError(getString(R.string.not_an_email));
            return;
        }

        if(!mEmail.getText().toString().equals(mConfirmEmail.getText().toString())){

            TextInputLayout layoutParent = (TextInputLayout) mEmail.getParent().getParent();

            layoutParent.setError(getString(R.string.emails_not_equals));

            TextInputLayout layoutParent2 = (TextInputLayout) mConfirmEmail.getParent().getParent();

            layoutParent2.setError(getString(R.string.emails_not_equals));

            return;

        }

        // Only email and phone are sent; the other fields are display-only. setUserData has to
        // come before saveData so the save carries the new values.
        mEditProfilePresenter.setUserData(mEmail.getText().toString(),mCellNumber.getText().toString());
        mEditProfilePresenter.saveData();
    }


    /**
     * The slot is recorded before the dialog is shown; request codes 122 (camera) and 123
     * (gallery) are matched again in onActivityResult.
     */
    private PicSelectorDialog getPicDialog(Button button){
         this.mLastButtonSelected = button;
         PicSelectorDialog picSelectorDialog =  PicSelectorDialog.newInstance();
         picSelectorDialog.setOnItemSelectedListener(new PicSelectorDialog.PicSelectorListener() {
            @Override
            public void onCameraSelected() {
                AppUtils.takePic(EditProfileFragment.this, 122);
            }
            @Override
            public void onGallerySelected() {
                AppUtils.selectImage(EditProfileFragment.this, 123);
            }
        });
         return picSelectorDialog;
    }

    @Override
    public void onImageUploadSuccess(FileResult fileResult) {

        // Clears any earlier error on the slot button and puts a check icon on its left as the
        // sign that the upload finished.
        mLastButtonSelected.setError(null);
        mLastButtonSelected.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done,0,0,0);

        // Only the profile slot updates the visible picture; document slots get just the check
        // icon.
        if("profilePicture".equals(fileResult.id))
            mProfileImage.setImageURI(fileResult.fileUri);

        // Each successful upload stores the new image on the presenter and triggers a full save
        // straight away.
        mEditProfilePresenter.setImage(fileResult.id,fileResult.fileUri);
        mEditProfilePresenter.saveData();

        // The local copy is removed once the upload reports success; onDestroy covers files whose
        // upload never succeeded.
        if(mFile != null)
            mFile.delete();
    }

    @Override
    public void onCardSuccess(CardValidationResult cardValidationResult) {
        showMessage(cardValidationResult.message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 124: signature, 122: camera, 123: gallery
        if (requestCode == 124 && resultCode == Activity.RESULT_OK && data != null) {
            // The signature screen returns a file path as an extra; if the extra is missing, new
            // File(null) throws.
            mFile = new File(data.getStringExtra("signature"));
            mImagePath = mFile.getPath();
        } else if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // The camera result carries no data used here; the captured image goes to the crop
            // step, whose result comes back as UCrop.REQUEST_CROP.
            GraphicUtils.compressAndCropCapturedImage(EditProfileFragment.this);
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // The gallery result's data is used without a null check; its content Uri is handed to
            // the crop step.
            GraphicUtils.compressAndCropImageFromGallery(data.getData(),EditProfileFragment.this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Any other result code, including a cancelled crop, falls through with nothing
            // stored; a successful crop only records the path, and onResume uploads it.
            final Uri resultUri = UCrop.getOutput(data);

            if(resultUri != null){
                mImagePath = resultUri.getPath();
            }
        }
    }


    private void sendImage(String path) {

        // Only buttons that got a tag in onViewCreated (front, back, face, profile) carry an
        // upload id; the two responsible-document buttons have none, so picking an image for them
        // ends in this error dialog instead of an upload, and the image is dropped.
        if(mLastButtonSelected.getTag() == null) {
            mImagePath = null;
            AppUtils.buildDialog(getContext(), R.string.error_title, R.string.please_try_again,
                    null).show();
            return;
        }

        // The document-number field is sent with the slot tag as the upload id, so the face slot
        // uploads with id "facePicture".
        mFile = new File(path);
        mEditProfilePresenter.uploadFile(mNumberId.getText().toString(), mLastButtonSelected.getTag().toString(), mFile);
        mImagePath = null;

    }

    @Override
    public void showProfileData(User user) {
        mUser = user;
        mProfileImage.setImageURI(mUser.profileImage);
        mFirstNameEditText.setText(mUser.firstName);
        mLastNameEditText.setText(mUser.lastName);
        if( mUser.dateOfBirth != null )
            mBirthDateEditText.setText( AppUtils.formatDate( getString(R.string.format_parse_date_simple), mUser.getDateOfBirth()) );
        if( mUser.cuitCuil != null )
            mCuitEditText.setText(mUser.cuitCuil);

        // Switching on a null gender throws; a value other than F, M or X leaves the sex field
        // empty.
        switch (mUser.gender){
            case "F":mSexEditText.setText(getString(R.string.female)); break;
            case "M":mSexEditText.setText(getString(R.string.male)); break;
            case "X":mSexEditText.setText(getString(R.string.undefined)); break;
        }
        mNationalityEditText.setText(mUser.nationality);
        mCountryEditText.setText(mUser.residence);
        mProvinceEditText.setText(mUser.province);
        mCityEditText.setText(mUser.city);
        mZipCodeEditText.setText(mUser.zipCode);
        mStreetEditText.setText(mUser.address);
        mCellNumber.setText(mUser.phone);
        mEmail.setText(mUser.email);
        // Confirmation is prefilled with the stored email so saving only a phone change passes the
        // equality check.
        mConfirmEmail.setText(mUser.email);
        mTypeIdEditText.setText(mUser.getTypeDoc(getResources()));
        mNumberId.setText(mUser.identification);

        // The card section is made visible and filled only for non-tourist users.
        if( !mUser.isTourist() ){
            mCardContainer.setVisibility(View.VISIBLE);
            mCardNumber.setText(mUser.externalCardNumber);
            cardImageInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageViewerDialog.newInstance(R.drawable.image_card).show(
                            getFragmentManager(),"ImageViewerDialog");
                }
            });
        }

        // Confirmed documents become view-only: the buttons open the stored images instead of a
        // picker, and no upload can start from them.
        if( mUser.docConfirmed ){

            mIdentityFrontal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageViewerDialog.newInstance(mUser.documentFrontUrl).show(
                            getFragmentManager(),"ImageViewerDialog");
                }
            });
            mIdentityBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageViewerDialog.newInstance(mUser.documentBackUrl).show(
                            getFragmentManager(),"ImageViewerDialog");
                }
            });
            mFacePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Falls back to the address-proof image when no face picture URL is stored.
                    ImageViewerDialog.newInstance(null != mUser.facePicUrl ? mUser.facePicUrl :
                            mUser.addressProofUrl).show(
                            getFragmentManager(),"ImageViewerDialog");
                }
            });

            // Only the front URL is checked; if the back URL is null, the back viewer opens with
            // null.
            if(mUser.documentRespFrontUrl != null) {
                mVesponsibleDocContainer.setVisibility(View.VISIBLE);

                mIdentityRespFrontal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewerDialog.newInstance(mUser.documentRespFrontUrl).show(
                                getFragmentManager(),"ImageViewerDialog");
                    }
                });
                mIdentityRespBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewerDialog.newInstance(mUser.documentRespBackUrl).show(
                                getFragmentManager(),"ImageViewerDialog");
                    }
                });
            }
        }else{
            // Unconfirmed documents can be replaced: each button opens a picker registered to that
            // slot, which then uploads under the slot's tag.
            mIdentityFrontal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPicDialog( mIdentityFrontal ).show(getFragmentManager(),"mIdentityFrontal");
                }
            });
            mIdentityBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPicDialog( mIdentityBack ).show(getFragmentManager(),"mIdentityBack");
                }
            });
            mFacePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPicDialog( mFacePic ).show(getFragmentManager(),"mFacePic");
                }
            });

            if(mUser.documentRespFrontUrl != null) {
                mVesponsibleDocContainer.setVisibility(View.VISIBLE);
                mIdentityRespFrontal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPicDialog(mIdentityRespFrontal).show(getFragmentManager(),"mIdentityRespFrontal");
                    }
                });

                mIdentityRespBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPicDialog(mIdentityRespBack).show(getFragmentManager(),"mIdentityRespBack");
                    }
                });
            }
        }
    }

    @Override
    public void editSuccess() {
        showMessage( getString(R.string.edit_successfully) );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the presenter created in onAttach; a later attach builds a new presenter.
        mEditProfilePresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the last local image if it was not already deleted after a successful upload.
        if(mFile != null)
            mFile.delete();
    }
}
