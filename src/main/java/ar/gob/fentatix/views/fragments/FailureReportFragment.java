/*
 * Builds and sends a failure report form: the user picks a station, then an issue subtype whose
 * questions become input fields, may attach a photo, and submits. Loading is chained:
 * onViewCreated asks the presenter for stations, onStationsLoaded then asks for subtypes, and
 * onSubTypesLoaded fills the subtype lookup. For this chain to start, the presenter from onAttach
 * must exist before the view is created. Picking a subtype rebuilds the question fields and resets
 * mAnswers, which the field listeners then fill by question key. A chosen photo is compressed,
 * cropped and uploaded, and the URI the upload returns is what onReportClick sends.
 */
package ar.gob.fentatix.views.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import ar.gob.fentatix.R;
import ar.gob.fentatix.contracts.FailureReportContract;
import ar.gob.fentatix.models.FailureSubTypesSUA;
import ar.gob.fentatix.models.Question;
import ar.gob.fentatix.models.Station;
import ar.gob.fentatix.network.models.FailureSubTypesResult;
import ar.gob.fentatix.network.models.FileResult;
import ar.gob.fentatix.network.models.StationsResult;
import ar.gob.fentatix.presenters.FailureReportPresenter;
import ar.gob.fentatix.utils.AppUtils;
import ar.gob.fentatix.utils.GraphicUtils;
import ar.gob.fentatix.views.dialogs.PicSelectorDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FailureReportFragment extends BaseFragment implements FailureReportContract.View {


    EditText mDescriptionEditText;


    LinearLayout mQuestionsContainer;
    SimpleDraweeView mSelectedImage;
    EditText mStationEditText;
    EditText mIssueTypeEditText;
    /**
     * Station by its display name. LinkedHashMap keeps the dialog in the order the stations
     * arrived, and the report looks the station up by the text shown in mStationEditText.
     */
    Map<String, Station> mStationsMap;
    /**
     * Names offered in the station dialog, built from the mStationsMap keys; null until
     * onStationsLoaded runs.
     */
    CharSequence[] mStationsArray;
    /**
     * Subtype descriptions for the issue dialog, built from the mQuestions keys, so their order is
     * HashMap order rather than the order they were received.
     */
    private CharSequence[] mQuestionsArray;
    FailureReportPresenter mFailureReportPresenter;
    /**
     * Local cropped image file; it is deleted once uploaded or when the fragment is destroyed.
     */
    File mFile;
    /**
     * Answers keyed by question key. A new map replaces it each time a subtype is picked, so
     * answers given for an earlier subtype are not sent.
     */
    Map<String, String> mAnswers = new HashMap<>();
    /**
     * Id of the chosen subtype; it stays 0 until a subtype is picked.
     */
    int mSubtypeId;
    /**
     * These four values are matched with equals against each question's type and rep to choose
     * which input to build; other combinations get no field.
     */
    private static final String DATA_TYPE_DATE_HOUR = "Fecha hora";
    private static final String DATA_TYPE_FREETEXT = "Texto libre";
    private static final String DATA_INPUT_TEXTBOX = "TEXTBOX";
    private static final String DATA_INPUT_SELECT = "SELECT";
    /**
     * Subtype by description; a repeated description keeps the last subtype loaded.
     */
    private final Map<String, FailureSubTypesSUA> mQuestions = new HashMap<>();
    /**
     * URI returned by the image upload; it is null until an upload succeeds and is sent as it
     * stands with the report.
     */
    String mImageUri;
    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static FailureReportFragment newInstance() {
        Bundle args = new Bundle();
        FailureReportFragment fragment = new FailureReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onViewCreated starts the load that fills it.
        mStationsMap = new LinkedHashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_failure_report, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDescriptionEditText = view.findViewById(R.id.descriptionEditText);
        mIssueTypeEditText = view.findViewById(R.id.issueTypeEditText);
        mStationEditText = view.findViewById(R.id.stationEditText);
        mQuestionsContainer = view.findViewById(R.id.questionsContainer);
        mStationEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStationEditTextClick();
            }
        });
        mIssueTypeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIssueEditTextClick();
            }
        });
        mSelectedImage = view.findViewById(R.id.selectedImage);
        mSelectedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectImageClick();
            }
        });
        view.findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReportClick();
            }
        });
        // Starts the load chain; the presenter already exists because onAttach runs before this.
        mFailureReportPresenter.loadStations();
    }

    /**
     * Validates the station, every question field and the description, then sends the chosen
     * station id, subtype id, answers, description and image URI.
     */
    void onReportClick() {
        List<EditText> validateFields = new ArrayList<>();
        // Fields are added in on-screen order: the station, the question fields as they sit in the
        // container, then the description.
        validateFields.add(mStationEditText);

        for (int i = 0; i <= mQuestionsContainer.getChildCount() - 1; i++) {
            // The cast holds because generateQuestionFields adds only widget_edit_text layouts,
            // each cast to TextInputLayout when built.
            TextInputLayout widgetContainer = (TextInputLayout) mQuestionsContainer.getChildAt(i);
            validateFields.add(widgetContainer.getEditText());
        }

        validateFields.add(mDescriptionEditText);

        // A non-null return is taken as the field to flag; null lets the report go out.
        EditText editText = AppUtils.validateEditText(validateFields.toArray(new EditText[]{}));
        if (editText != null) {
            // The cast expects the field's grandparent to be its TextInputLayout, which wraps its
            // EditText in an inner frame.
            TextInputLayout inputLayout = ((TextInputLayout) editText.getParent().getParent());
            // The error is format_complete filled with that field's hint, so it names the missing
            // question.
            inputLayout.setError(String.format(getString(R.string.format_complete), inputLayout.getHint()));
            inputLayout.requestFocus();
            return;
        }

        // The shown text comes from mStationsArray, whose entries are this map's keys.
        Station station = mStationsMap.get(mStationEditText.getText().toString());
        mFailureReportPresenter.sendReport(station.id, mSubtypeId, mAnswers, mDescriptionEditText.getText().toString(), mImageUri);
    }

    /**
     * Picking a station writes its name into the field and reveals the issue type field.
     */
    void onStationEditTextClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.stations))
                .setItems(mStationsArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mStationEditText.setText(mStationsArray[which]);
                        mIssueTypeEditText.setVisibility(View.VISIBLE);
                    }
                })
                .show();
    }

    /**
     * Picking a subtype looks it up by the chosen text, rebuilds the question fields and records
     * its id.
     */
    void onIssueEditTextClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.issue_type))
                .setItems(mQuestionsArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIssueTypeEditText.setText(mQuestionsArray[which]);
                        FailureSubTypesSUA questionsAndAnswers = mQuestions.get(mQuestionsArray[which].toString());
                        generateQuestionFields(questionsAndAnswers.questions);
                        mSubtypeId = questionsAndAnswers.subtypeId;
                    }
                })
                .show();
    }

    /**
     * Opens the camera or gallery chooser; the result comes back through onActivityResult with the
     * same request code.
     */
    void onSelectImageClick() {
        PicSelectorDialog picSelectorDialog = PicSelectorDialog.newInstance();
        picSelectorDialog.setOnItemSelectedListener(new PicSelectorDialog.PicSelectorListener() {
            @Override
            public void onCameraSelected() {
                // 122: camera request code
                AppUtils.takePic(FailureReportFragment.this, 122);
            }

            @Override
            public void onGallerySelected() {
                // 123: gallery request code
                AppUtils.selectImage(FailureReportFragment.this, 123);
            }
        });
        // Uses the child fragment manager so the dialog is tied to this fragment.
        picSelectorDialog.show(getChildFragmentManager(), "PicSelectorDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.fail_report));
    }

    /**
     * Clears the container and the answers, then adds one field per question whose rep and type
     * match a supported pair. Each branch inflates widget_edit_text and takes the container's last
     * child as the new field.
     */
    private void generateQuestionFields(List<Question> questions) {
        mAnswers = new HashMap<>();

        mQuestionsContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Question question : questions) {

            if (DATA_INPUT_TEXTBOX.equals(question.rep) && DATA_TYPE_DATE_HOUR.equals(question.type)) {
                inflater.inflate(R.layout.widget_edit_text, mQuestionsContainer, true);
                TextInputLayout widgetContainer = (TextInputLayout) mQuestionsContainer.getChildAt(mQuestionsContainer.getChildCount() - 1);
                final EditText editText = widgetContainer.getEditText();
                if (editText == null) {
                    // Returning here ends the whole build, so questions after this one get no
                    // field and no hint.
                    return;
                }
                // Not focusable, so a tap opens the pickers instead of the keyboard.
                editText.setFocusable(false);

                // One Calendar per field, kept across taps and starting at the current time, so
                // the pickers reopen at the last value chosen.
                final Calendar calendar = Calendar.getInstance();
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // Only the date is set here; the time picker opens next, and the
                                // answer is stored only after both are chosen.
                                calendar.set(year, month, day);

                                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        calendar.set(Calendar.MINUTE, minute);
                                        // The field shows the format_parse_date form, while the
                                        // stored answer uses formatDateSUA, so the displayed and
                                        // sent values can differ.
                                        String dateTime = AppUtils.formatDate(getString(R.string.format_parse_date), calendar.getTime());
                                        editText.setText(dateTime);

                                        String answer = AppUtils.formatDateSUA(calendar.getTime());
                                        mAnswers.put(question.key, answer);
                                    }
                                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();

                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

            } else if (DATA_INPUT_TEXTBOX.equals(question.rep) && DATA_TYPE_FREETEXT.equals(question.type)) {
                inflater.inflate(R.layout.widget_edit_text, mQuestionsContainer, true);
                TextInputLayout widgetContainer = (TextInputLayout) mQuestionsContainer.getChildAt(mQuestionsContainer.getChildCount() - 1);
                final EditText editText = widgetContainer.getEditText();
                if (editText == null) {
                    return;
                }
                // The free-text answer is saved on every change, so the last text typed is stored.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mAnswers.put(question.key, s.toString());
                    }
                });
            } else if (DATA_INPUT_SELECT.equals(question.rep)) {
                inflater.inflate(R.layout.widget_edit_text, mQuestionsContainer, true);
                TextInputLayout widgetContainer = (TextInputLayout) mQuestionsContainer.getChildAt(mQuestionsContainer.getChildCount() - 1);
                final EditText editText = widgetContainer.getEditText();
                if (editText == null) {
                    return;
                }
                // Not focusable, so a tap opens the option dialog.
                editText.setFocusable(false);

                // Options keyed by description; two options with the same desc collapse into the
                // last one.
                final Map<String, Question.QuestionValue> optionsMap = new HashMap<>();
                for (Question.QuestionValue questionValue : question.values) {
                    optionsMap.put(questionValue.desc, questionValue);
                }

                // Built once per question; the option order follows HashMap key order.
                final CharSequence optionsArray[] = optionsMap.keySet().toArray(new CharSequence[optionsMap.size()]);

                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(question.name)
                                .setItems(optionsArray, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        editText.setText(optionsArray[which]);
                                        Question.QuestionValue questionValue = optionsMap.get(optionsArray[which]);
                                        // The option id, not its label, is stored as the answer.
                                        mAnswers.put(question.key, questionValue.id);
                                    }
                                })
                                .show();
                    }
                });
            } else {
                // Unsupported questions add no child, so they also skip the hint step below.
                continue;
            }

            // Sets the hint on the last added child, which is this question's field because each
            // branch above adds one.
            TextInputLayout widgetContainer = (TextInputLayout) mQuestionsContainer.getChildAt(mQuestionsContainer.getChildCount() - 1);
            widgetContainer.setHint(question.name);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so the presenter exists before onViewCreated calls loadStations.
        mFailureReportPresenter = new FailureReportPresenter(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-runs the camera or gallery action for the matching request code; grantResults is not
        // read here.
        if (requestCode == 122) {
            AppUtils.takePic(FailureReportFragment.this, 122);
        } else if (requestCode == 123) {
            AppUtils.selectImage(FailureReportFragment.this, 123);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both image sources go through compress and crop. The crop result comes back as
        // UCrop.REQUEST_CROP.
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            GraphicUtils.compressAndCropCapturedImage(FailureReportFragment.this);
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // The gallery result carries the picked image's URI in the intent data.
            GraphicUtils.compressAndCropImageFromGallery(data.getData(), FailureReportFragment.this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // UCrop returns the cropped image's URI, and its path becomes the file to upload.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                sendImage(resultUri.getPath());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendImage(String path) {
        // Kept in mFile so it can be deleted after the upload or on destroy.
        mFile = new File(path);
        mFailureReportPresenter.uploadImage(mFile);
    }

    @Override
    public void onStationsLoaded(StationsResult stations) {
        // A repeated name replaces the earlier station but keeps the first one's position.
        for (Station station : stations.stations) {
            mStationsMap.put(station.name, station);
        }
        // Sized by the key set, so repeated names leave no empty rows in the dialog.
        mStationsArray = mStationsMap.keySet().toArray(new CharSequence[mStationsMap.size()]);

        // Subtypes are requested only after the stations arrive.
        mFailureReportPresenter.loadSubTypes();
    }

    @Override
    public void onSubTypesLoaded(FailureSubTypesResult failureSubTypesResult) {
        for (FailureSubTypesSUA subType : failureSubTypesResult.subTypes) {
            mQuestions.put(subType.description, subType);
        }
        mQuestionsArray = mQuestions.keySet().toArray(new CharSequence[mQuestions.size()]);
    }

    @Override
    public void onReportSuccess() {
        // getActivity is null when the fragment is detached, and then nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onImageUploaded(FileResult result) {
        // This URI is both the preview source and the value onReportClick sends.
        mImageUri = result.fileUri;
        mSelectedImage.setImageURI(mImageUri);
        if (mFile != null) {
            // The local copy is dropped once the upload has returned.
            mFile.delete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes a file that is still present, for example when no upload result has arrived.
        if (mFile != null) {
            mFile.delete();
        }
    }
}
