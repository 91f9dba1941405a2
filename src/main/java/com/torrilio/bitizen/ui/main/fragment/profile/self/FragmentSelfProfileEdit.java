/*
 * Lets the signed-in user edit their profile: it fills the form from the SESSIONLOGIN preferences,
 * posts name and status changes, uploads a new avatar or cover photo, and logs out. Each action
 * first sets the mode flags and then calls the base class's sendRequestArrayBasePost.
 * onResponseSuccessString reads those same flags to decide how to handle the reply, so the flags
 * must be set before each request goes out. Photos arrive through onActivityResult from the
 * gallery or the camera. They are downsampled, rotated by their EXIF orientation, scaled to at
 * most 480 pixels on the longer side and Base64-encoded before upload. Successful replies update
 * preferences, reload images with Glide and copy the changes into the Firebase Realtime Database.
 */
package com.torrilio.bitizen.ui.main.fragment.profile.self;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.torrilio.bitizen.BaseFragment;
import com.torrilio.bitizen.R;
import com.torrilio.bitizen.database.FriendDB;
import com.torrilio.bitizen.library.util.camera.PathUtil;
import com.torrilio.bitizen.ui.login.ChangePasswordActivity;
import com.torrilio.bitizen.ui.main.MainActivity;
import com.torrilio.bitizen.utils.Sessions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSelfProfileEdit extends BaseFragment {

    /**
     * Position value passed in through newInstance and read back from the arguments bundle in
     * onCreateView.
     */
    int fragCount;

    private View view;
    private CircularImageView imageProfile;
    private EditText editName, editEmail, editAbout;
    private Button btnSubmit;
    private ImageView profile_backdrop;
    private String Email, About;
    private SharedPreferences preferences;
    private TextView textName;
    private View linearChangePass, linearLogout;

    /**
     * Mode flags shared by the click handlers and onResponseSuccessString. Each request path sets
     * them all, usually leaving exactly one true, so the reply is routed to the matching branch.
     */
    private boolean isPassword = false;
    private boolean isImage = false;
    private boolean isDesc = false;
    private boolean isLogout = false;

    private FirebaseAuth mAuth;
    /**
     * Password that initFirebase applies to the Firebase account once the server accepts a
     * password change.
     */
    private String NewPass = "";
    private FirebaseUser user;
    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * Id and IdUser are both loaded from the same "IdUser" preference key, and Image and Cover
     * hold server file names that are appended to the image base URLs.
     */
    private String Id, IdUser, Name, NIP, Image, _status, Cover;
    /**
     * Chooses whether a picked photo becomes the cover (true) or the avatar (false). It is set by
     * the dialog handlers and read again in rotateImage and when the upload reply arrives.
     */
    private boolean isCover = false;
    private String[] listItems;
    /**
     * Request codes that let onActivityResult tell a gallery pick (1) from a camera capture (0).
     */
    private int PICK_IMAGE_REQUEST = 1;
    private static final int ACTIVITY_START_CAMERA_APP = 0;

    /**
     * Filesystem path of the photo being processed. For the camera it is set by createImageFile
     * before the capture starts; for the gallery it is resolved from the returned Uri. Both
     * setReducedImageSize and rotateImage decode from it.
     */
    private String mImageFileLocation = "";
    private Bitmap bitmaps = null;
    /**
     * Base64 JPEG of the last processed photo, sent as the image payload by getParamsBody.
     */
    private String _images = null;
    private Uri ImageUri;
    private String _uniqueId = null;
    private boolean isGetPhoto = false;

    /**
     * Builds the fragment with fragCount stored under the "com.torrilio.bitizen" argument key;
     * onCreateView reads it back under the same key.
     */
    public static FragmentSelfProfileEdit newInstance(int fragCount) {
        Bundle args = new Bundle();
        args.putInt("com.torrilio.bitizen", fragCount);
        FragmentSelfProfileEdit fragment = new FragmentSelfProfileEdit();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_self_profile_edit, container, false);
        setBaseLoadingProgress(getActivity(), view, false);

        // Arguments can be missing if the fragment was created without newInstance, in which case
        // fragCount keeps its default of 0.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            fragCount = mBundle.getInt("com.torrilio.bitizen");
        }

        listItems = getResources().getStringArray(R.array.pickimage);

        ((MainActivity)getActivity()).updateToolbarTitle("Edit Profile", View.GONE, View.VISIBLE, true, true);

        // Every profile field shown in the form comes from the SESSIONLOGIN preferences written at
        // login. A missing key gives null, so the edit text is left empty.
        preferences = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE);
        Id = preferences.getString("IdUser", null);
        Email = preferences.getString("Email", null);
        Name = preferences.getString("Name", null);
        NIP = preferences.getString("NIP", null);
        Image = preferences.getString("Image", null);
        Cover = preferences.getString("Cover", null);
        IdUser = preferences.getString("IdUser", null);
        About = preferences.getString("Status", null);
        _uniqueId = preferences.getString("UniqueId", null);

        editName = view.findViewById(R.id.editName);
        editName.setText(Name);

        editEmail = view.findViewById(R.id.editEmail);
        editEmail.setText(Email);

        editAbout = view.findViewById(R.id.editAbout);
        editAbout.setText(About);

        btnSubmit = view.findViewById(R.id.btnSubmit);
        // Saves the name and status text. _status keeps the submitted text so the reply handler
        // can store exactly what was sent, even if the field is edited again before the reply
        // arrives.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDesc = true;
                isImage = false;
                isPassword = false;
                isGetPhoto = false;
                isLogout = false;

                sendRequestArrayBasePost(getActivity(), "/profile/update", Email, getParamsBodyDesc(editAbout.getText().toString()));
                _status = editAbout.getText().toString();
            }
        });

        linearChangePass = view.findViewById(R.id.linearChangePass);
        linearChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(iIntent);
            }
        });

        // Logout sends the unique id and current photo data through getParamsBody; the local
        // cleanup happens only after the server reply, in the isLogout branch.
        linearLogout = view.findViewById(R.id.linearLogout);
        linearLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isImage = false;
                isPassword = false;
                isDesc = false;
                isGetPhoto = false;
                isLogout = true;
                sendRequestArrayBasePost(getActivity(), "/user/logout", Email, getParamsBody());
            }
        });

        // Tapping the cover opens a chooser built from R.array.pickimage. Item 0 picks from the
        // gallery and item 1 opens the camera, both with isCover set so the result goes to the
        // cover endpoint.
        profile_backdrop = view.findViewById(R.id.profile_backdrop);
        profile_backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Choose");
                builder.setItems(listItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                isCover = true;
                                getImageFromGallery();
                                break;

                            case 1:
                                isCover = true;
                                takePhoto();
                                break;
                        }
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog mDialog = builder.create();
                mDialog.show();

            }
        });

        // Same chooser as the cover, but with isCover cleared so the photo is uploaded as the
        // avatar.
        imageProfile = view.findViewById(R.id.imageProfile);
        imageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Choose");
                builder.setItems(listItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                isCover = false;
                                getImageFromGallery();
                                break;

                            case 1:
                                isCover = false;
                                takePhoto();
                                break;
                        }
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog mDialog = builder.create();
                mDialog.show();

            }
        });

        // Both images load from the server base URLs plus the stored file name, with a drawable
        // fallback while loading and on error. A null name still forms a URL, and that URL fails
        // over to the error drawable.
        RequestOptions option = new RequestOptions();
        Glide.with(getActivity())
                .load("https://media.example/cms/assets/images/user/" + Image)
                .apply(option.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .apply(option.error(R.drawable.ic_profile))
                .apply(option.placeholder(R.drawable.ic_profile))
                .into(imageProfile);

        Glide.with(getActivity())
                .load("https://media.example/cms/assets/images/usercover/" + Cover)
                .apply(option.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .apply(option.error(R.drawable.material_flat))
                .apply(option.placeholder(R.drawable.material_flat))
                .into(profile_backdrop);

        return view;
    }

    /**
     * Changes the Firebase Authentication password of the currently signed-in account. It relies
     * on a user being signed in, and reports the result only through a snackbar.
     */
    private void initFirebase(String NewPassword) {
        mAuth = FirebaseAuth.getInstance();
        user = FirebaseAuth.getInstance().getCurrentUser();

        user.updatePassword(NewPassword).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    snackBar("Something went wrong. Please try again later");
                } else {
                    snackBar("Password Successfully Modified");
                }
            }
        });
    }

    /**
     * Email is read again from preferences here, which also refreshes the Email field used by
     * later requests. Optional entries are added only when non-null, so a request made before any
     * photo was processed carries only email, id and possibly unique_id.
     */
    private Map<String, String> getParamsBody() {

        Email = preferences.getString("Email", null);
        String idUser = preferences.getString("IdUser", null);

        Map<String, String> params = new HashMap<>();
        params.put("email", Email);
        params.put("id", idUser);

        if (_images != null) {
            params.put("image", _images);
        }

        if (_images != null) {
            params.put("cover", _images);
        }

        if (_uniqueId != null) {
            params.put("unique_id", _uniqueId);
        }

        return params;
    }

    /**
     * Creates the target file first, so the camera app writes a full-size JPEG to it through
     * EXTRA_OUTPUT. If the file cannot be created, nothing is launched.
     */
    public void takePhoto() {
        Intent takePictureIntent = new Intent();
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (photoFile == null) {
            return;
        }

        // FileProvider throws IllegalArgumentException unless a provider with this authority, the
        // package name plus ".fileprovider", is configured to cover the Pictures directory.
        String auth = getActivity().getPackageName() + ".fileprovider";
        Uri photoURI = FileProvider.getUriForFile(getActivity(), auth, photoFile);
        ImageUri = photoURI;

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(takePictureIntent, ACTIVITY_START_CAMERA_APP);
    }

    /**
     * Returns a new JPEG file in Pictures/Bitizen, for example Bitizen_20240101_120000_<random
     * digits>.jpg, since createTempFile adds a unique part between prefix and suffix. It records
     * the path in mImageFileLocation and returns null if the directory cannot be created.
     */
    File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = "Bitizen_" + timeStamp + "_";
        File mStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Bitizen");

        if (!mStorageDir.exists()) {
            if (!mStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        File image = File.createTempFile(imageFileName, ".jpg", mStorageDir);
        mImageFileLocation = image.getAbsolutePath();

        return image;
    }

    private void getImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a gallery pick, the returned content Uri is turned into a file path through
        // PathUtil, because the downsampling and EXIF steps below read from a file path, not a
        // Uri.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            ImageUri = data.getData();
            mImageFileLocation = PathUtil.getPath(getActivity(), ImageUri);

            try {
                bitmaps = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), ImageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = setReducedImageSize();
            rotateImage(bitmap);
        }

        // For the camera there is no data Uri to read. The photo was written to the file prepared
        // by createImageFile, whose path is already in mImageFileLocation.
        if (requestCode == ACTIVITY_START_CAMERA_APP && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = setReducedImageSize();
            rotateImage(bitmap);
            isImage = true;
        }
    }

    /**
     * Decodes the photo at roughly the avatar view's size so that a full camera image is never
     * loaded into memory. It first reads only the bounds, then decodes with a sample size equal to
     * the smaller of the width and height ratios.
     */
    private Bitmap setReducedImageSize() {
        int targetImageViewWidth = imageProfile.getWidth();
        int targetImageViewHeight = imageProfile.getHeight();

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageFileLocation, bmOptions);

        int cameraImageWidth = bmOptions.outWidth;
        int cameraImageHeight = bmOptions.outHeight;

        // Example: a 4000x3000 photo and a 200x200 view give min(20, 15) = 15. The decoder rounds
        // inSampleSize down to a power of two, so it samples by 8 and yields 500x375.
        int scaleFactor = Math.min(cameraImageWidth / targetImageViewWidth, cameraImageHeight / targetImageViewHeight);
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(mImageFileLocation, bmOptions);
    }

    /**
     * Straightens the bitmap using the file's EXIF orientation, encodes it into _images and
     * immediately starts the upload. The upload goes to the cover endpoint or the avatar endpoint
     * depending on isCover.
     */
    private void rotateImage(Bitmap bitmap) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(mImageFileLocation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the EXIF data cannot be read, the orientation is treated as undefined, which maps to
        // 0 degrees and leaves the bitmap unrotated.
        int orientation = exifInterface == null ? ExifInterface.ORIENTATION_UNDEFINED
                : exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        int rotationAngle = exifToDegrees(orientation);

        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle);

        // The final true enables filtering while rotating. With an angle of 0 this still produces
        // a bitmap of the same size.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        _images = getStringImage(rotatedBitmap);
        isGetPhoto = true;

        if (!isCover) {
            scanGallery(getActivity(), mImageFileLocation);
        } else {
            scanGalleryCover(getActivity(), mImageFileLocation);
        }
    }

    /**
     * Maps only the three pure rotation tags to 90, 180 or 270 degrees. Normal, undefined and the
     * flip or transpose tags all return 0, so mirrored images are not corrected.
     */
    private static int exifToDegrees(int exifOrientation) {

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Sets the drawee's aspect ratio from the loaded image, for example 1600x900 gives 1.78. It
     * does nothing when no image info is available.
     */
    void updateViewSize(SimpleDraweeView view, @Nullable ImageInfo imageInfo) {
        if (imageInfo != null) {
            view.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }

    /**
     * The media scan runs asynchronously with an empty callback, so the upload below starts right
     * away without waiting for the photo to be indexed in the gallery.
     */
    private void scanGallery(Context cntx, String path) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sets isGetPhoto alone so that the reply is handled by the photo branch and stored as the
        // avatar.
        isDesc = false;
        isImage = false;
        isPassword = false;
        isGetPhoto = true;
        isLogout = false;
        sendRequestArrayBasePost(getActivity(), "/profile/image/update", Email, getParamsBody());
    }

    /**
     * Same as scanGallery, but it posts to the cover endpoint; the reply handler uses isCover to
     * store the returned file name as Cover.
     */
    private void scanGalleryCover(Context cntx, String path) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        isDesc = false;
        isImage = false;
        isPassword = false;
        isGetPhoto = true;
        isLogout = false;
        sendRequestArrayBasePost(getActivity(), "/profile/cover/update", Email, getParamsBody());
    }

    /**
     * Name comes from the current text field, while id, email and nip come from the values loaded
     * at creation, or from the latest getParamsBody refresh of Email.
     */
    private Map<String, String> getParamsBodyDesc(String status) {
        Map<String, String> params = new HashMap<>();
        params.put("id", Id);
        params.put("name", editName.getText().toString());
        params.put("email", Email);
        params.put("nip", NIP);
        params.put("user_status", status);

        return params;
    }

    /**
     * Scales the longer side to 480 and the other side in proportion, using integer division. For
     * example, 1200x800 becomes 480x320 and 600x900 becomes 320x480. The result is then compressed
     * as a quality-100 JPEG and Base64-encoded with line breaks.
     */
    public String getStringImage(Bitmap bmp){
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int finalWidth = 480;
        int finalHeight = 480;

        // scale the longer side down to 480 and keep the aspect ratio
        if (width > height) {
            finalHeight = (finalHeight * height) / width;
        } else {
            finalWidth = (finalWidth * width) / height;
        }

        bmp = Bitmap.createScaledBitmap(bmp, finalWidth, finalHeight, false);

        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, ba);

        byte[] imageByte = ba.toByteArray();
        return Base64.encodeToString(imageByte, Base64.DEFAULT);
    }

    /**
     * Sends the old password as a SHA01 hex digest and the new password as entered.
     */
    private Map<String, String> getParamsBodyPassword(String OldPassword, String NewPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("id", Id);
        params.put("email", Email);
        params.put("oldpassword", SHA01(OldPassword));
        params.put("newpassword", NewPassword);

        return params;
    }

    /**
     * Shows a long snackbar with red text, anchored to the coordinatorLayout inside the inflated
     * view. The view must therefore exist, which means onCreateView has already run.
     */
    void snackBar(String message) {
        Snackbar snackbar = Snackbar.make(view.findViewById(R.id.coordinatorLayout), message, Snackbar.LENGTH_LONG);
        TextView mainTextView = (snackbar.getView()).findViewById(android.support.design.R.id.snackbar_text);
        mainTextView.setTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * Returns the SHA-1 digest of the string's default-charset bytes as 40 lowercase hex
     * characters.
     */
    final String SHA01(String toHash) {
        String hash = null;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] bytes = toHash.getBytes();
        digest.update(bytes, 0, bytes.length);
        bytes = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Adding 0x100 forces three hex digits, and dropping the first keeps two with a
            // leading zero. Byte 0x0A gives 266, which is "10a" and becomes "0a"; byte 0xFF gives
            // 511, which is "1ff" and becomes "ff".
            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }

        hash = sb.toString();
        return hash;
    }

    /**
     * Routes the reply by the mode flags set before the request. Each branch ignores a null,
     * "null" or "[]" body, and on a JSON parse error it stops the base loading indicator.
     */
    @Override
    public void onResponseSuccessString(String response) {

        if (isPassword) {
            // A status of 404 means the change was rejected, and only other statuses push NewPass
            // to Firebase. The msg lookup throws if the key is absent, which skips the Firebase
            // update.
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("msg");
                    int status = jsonObject.getInt("status");
                    if (status != 404) {
                        initFirebase(NewPass);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        }
                    }
                }
            }
        }

        if (isDesc) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The message key is read first, so a reply without it throws before anything
                    // is saved. Preferences and Firebase change only after the server confirms.
                    String message = jsonObject.getString("message");

                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE).edit();
                    editor.putString("Status", _status);
                    editor.putString("Name", editName.getText().toString());
                    editor.apply();

                    // The new name and status text are copied to user/<uid>/name and
                    // user/<uid>/message/text in the Realtime Database. This needs a signed-in
                    // Firebase user.
                    mAuth = FirebaseAuth.getInstance();
                    String UserName = mAuth.getCurrentUser().getUid();

                    DatabaseReference muserReference = FirebaseDatabase.getInstance().getReference();
                    muserReference.child("user").child(UserName).child("name").setValue(editName.getText().toString());
                    muserReference.child("user").child(UserName).child("message").child("text").setValue(editAbout.getText().toString());

                    snackBar(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        }
                    }
                }
            }
        }

        if (isGetPhoto) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    // The server returns the stored file name as image_name. isCover decides
                    // whether it becomes the avatar or the cover.
                    String filename = jsonObject.getString("image_name");

                    RequestOptions option = new RequestOptions();
                    if (!isCover) {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE).edit();
                        editor.putString("Image", filename);
                        editor.apply();

                        // Image is read back from preferences after apply(). apply updates the
                        // in-memory preferences at once, so this already returns the new filename.
                        Image = preferences.getString("Image", null);
                        Glide.with(getActivity())
                                .load("https://media.example/cms/assets/images/user/" + Image)
                                .apply(option.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .apply(option.error(R.drawable.ic_profile))
                                .apply(option.placeholder(R.drawable.ic_profile))
                                .into(imageProfile);

                        mAuth = FirebaseAuth.getInstance();
                        String UserName = mAuth.getCurrentUser().getUid();

                        DatabaseReference muserReference = FirebaseDatabase.getInstance().getReference();
                        // Only the avatar file name is copied to user/<uid>/image; a cover change
                        // updates preferences and the view only.
                        muserReference.child("user").child(UserName).child("image").setValue(Image);
                    } else {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("SESSIONLOGIN", Context.MODE_PRIVATE).edit();
                        editor.putString("Cover", filename);
                        editor.apply();

                        Cover = preferences.getString("Cover", null);
                        Glide.with(getActivity())
                                .load("https://media.example/cms/assets/images/usercover/" + Cover)
                                .apply(option.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .apply(option.error(R.drawable.material_flat))
                                .apply(option.placeholder(R.drawable.material_flat))
                                .into(profile_backdrop);
                    }

                    snackBar(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        }
                    }
                }
            }
        }

        // After the server confirms logout, the cleanup clears the Firebase instance id, drops the
        // local FriendDB, clears the session and signs out of Firebase, in that order. The uid is
        // taken before signOut because it is no longer available afterwards.
        if (isLogout) {
            if (response != null && !response.equals("null") && !response.equals("[]")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("msg");

                    mAuth = FirebaseAuth.getInstance();
                    String UserName = mAuth.getCurrentUser().getUid();

                    DatabaseReference userNestedRef = FirebaseDatabase.getInstance().getReference();
                    userNestedRef.child("user").child(UserName).child("intanceid").setValue("");
                    FriendDB.getInstance(getContext()).dropDB();
                    Sessions.getInstance(getActivity()).clearSession(getActivity());

                    FirebaseAuth.getInstance().signOut();

                    snackBar(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        if (rl != null) {
                            statusBaseLoading(false, true);
                        } else if (avi != null) {
                            statusBaseLoading(false, true);
                        }
                    }
                }
            }
        }

        // Runs after every reply, whatever branch handled it. A parse error therefore reaches
        // statusBaseLoading twice, once in its catch block and once here.
        if (getActivity() != null) {
            if (rl != null) {
                statusBaseLoading(false, true);
            } else if (avi != null) {
                statusBaseLoading(false, true);
            }
        }
    }

    @Override
    public void onResponseErrorString() {

    }

    /**
     * When the fragment is shown again after being hidden, it resets the toolbar for this screen,
     * because another fragment may have changed it in the meantime.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            ((MainActivity) getActivity()).updateToolbarTitle("Edit Profil", View.GONE, View.VISIBLE, true, true);
        }
    }

}
