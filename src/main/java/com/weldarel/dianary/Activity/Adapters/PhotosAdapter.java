/*
 * Shows photo and document attachments from a PhotosRepository, one cell per PhotoFileMobile, each
 * wrapping either a stored FileMobile or a temporary FileMobileTemp. The adapter keeps its own
 * copy of the repository's list, taken in the constructor and again in updateData, so repository
 * changes appear only after updateData. Binding builds a scaled thumbnail from the Base64 bytes of
 * image files and shows or hides the remove control by the deletable flag. It also wires two
 * clicks: remove asks for confirmation, then deletes through the repository and refreshes, and
 * tapping the picture opens an image or PDF viewer with the file's id passed as an extra.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.ImagenActivity;
import com.weldarel.dianary.Activity.PDFActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    private final String TAG = "PhotosAdapter";

    /**
     * Extra keys under which the viewer activities receive the id of the file to show: a saved
     * file, a temporary file, or an entry of the repository's multimedia ids when the file has no
     * id of its own.
     */
    public static final String FILE_MOBILE_ID = "file_mobile_id";
    public static final String FILE_MOBILE_TEMP_ID = "file_mobile_temp_id";
    public static final String MULTIMEDIA_FILE_MOBILE_ID = "multimedia_file_mobile_id";

    /**
     * Snapshot of the repository's list that drives getItemCount and binding; updateData replaces
     * it rather than mutating it.
     */
    private ArrayList<PhotoFileMobile> photosFileMobile;

    private Context context;

    private PhotosRepository repository;

    /**
     * When false the remove control is hidden in every cell, so nothing can be deleted from this
     * list.
     */
    private boolean deletable;

    /**
     * Context ids sent to the image viewer only for a temporary file that has its own id; each is
     * sent only when non-zero.
     */
    private long tipoEventoId;
    private long eventoId;
    private long cotoId;
    private long trofeoId;

    public PhotosAdapter(Context context, PhotosRepository repository, boolean deletable, long tipoEventoId, long eventoId, long cotoId, long trofeoId) {
        this.context = context;
        // Copied so the adapter's size stays fixed until updateData, even if the repository's own
        // list changes in between.
        photosFileMobile = new ArrayList<>(repository.getAllPhotoFileMobiles());
        this.repository = repository;
        this.deletable = deletable;
        this.tipoEventoId = tipoEventoId;
        this.eventoId = eventoId;
        this.cotoId = cotoId;
        this.trofeoId = trofeoId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_photo, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // The bound position is used rather than the holder's adapter position; during a pending
        // layout the latter can differ, or be NO_POSITION, which would make get() throw.
        final PhotoFileMobile photoFileMobile = photosFileMobile.get(position);
        final FileMobile fileMobile = photoFileMobile.getFileMobile();
        final FileMobileTemp fileMobileTemp = photoFileMobile.getFileMobileTemp();


        if (deletable) {
            viewHolder.removePhotoLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.removePhotoLayout.setVisibility(View.GONE);
        }


        // Null for PDFs, other extensions, missing bytes or bytes that do not decode, and then the
        // generic photo drawable is shown; one of the two is set on every bind, so a recycled
        // holder never keeps the previous item's picture.
        Bitmap thumbnail = getThumbnail(fileMobile, fileMobileTemp);
        if (thumbnail != null) {
            viewHolder.galleryPhoto.setImageBitmap(thumbnail);
        } else {
            viewHolder.galleryPhoto.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_photo_new));
        }


        // The listener captures this item's photoFileMobile, so each rebind replaces it with a
        // listener for the new item.
        viewHolder.removePhotoButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                final CustomAlertDialog dialog = new CustomAlertDialog(
                        context,
                        context.getResources().getString(R.string.remove_photo_dialog_text),
                        R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, context.getString(R.string.dialog_borrar), context.getString(R.string.dialog_cancelar));


                dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View view) {
                        // delete the photo file and refresh the list
                        repository.deletePhotoFileMobile(photoFileMobile);
                        // Reloads the whole list from the repository and redraws every cell,
                        // rather than removing a single position.
                        updateData();


                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();

            }
        });


        viewHolder.galleryPhoto.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                // The saved file wins over the temporary one: if it has an extension and bytes but
                // is neither an image nor a PDF, the tap does nothing and the temporary file is
                // not tried.
                if (fileMobile != null && fileMobile.getExtension() != null && fileMobile.getBytes() != null) {

                    if (fileMobile.getExtension().equalsIgnoreCase("png") ||
                            fileMobile.getExtension().equalsIgnoreCase("jpg") ||
                            fileMobile.getExtension().equalsIgnoreCase("jpeg")) {

                        Intent i = new Intent(context, ImagenActivity.class);

                        // A zero id marks a file without its own stored id; then the id comes from
                        // the repository's multimedia ids at the cell's current adapter position,
                        // and is omitted when the array is absent or too short. Example: with 3
                        // ids at position 1 the second id is sent; at position 3 no id extra is
                        // added.
                        if (fileMobile.getFileMobileId() != 0) {
                            i.putExtra(FILE_MOBILE_ID, fileMobile.getFileMobileId());
                        } else {
                            if (repository.getMultimediaIds() != null && repository.getMultimediaIds().length > viewHolder.getAdapterPosition())
                                i.putExtra(MULTIMEDIA_FILE_MOBILE_ID, repository.getMultimediaIds()[viewHolder.getAdapterPosition()]);
                        }

                        // NEW_TASK lets the activity start even when context is not an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                    } else if (fileMobile.getExtension().equalsIgnoreCase("pdf")) {

                        Intent i = new Intent(context, PDFActivity.class);

                        if (fileMobile.getFileMobileId() != 0) {
                            i.putExtra(FILE_MOBILE_ID, fileMobile.getFileMobileId());
                        } else {
                            if (repository.getMultimediaIds() != null && repository.getMultimediaIds().length > viewHolder.getAdapterPosition())
                                i.putExtra(MULTIMEDIA_FILE_MOBILE_ID, repository.getMultimediaIds()[viewHolder.getAdapterPosition()]);
                        }

                        // Both PDF paths pass SAVABLE false; the image paths never set it.
                        i.putExtra("SAVABLE", false);

                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                } else if (fileMobileTemp != null && fileMobileTemp.getExtension() != null && fileMobileTemp.getBytes() != null) {

                    if (fileMobileTemp.getExtension().equalsIgnoreCase("png") ||
                            fileMobileTemp.getExtension().equalsIgnoreCase("jpg") ||
                            fileMobileTemp.getExtension().equalsIgnoreCase("jpeg")) {

                        Intent i = new Intent(context, ImagenActivity.class);

                        // For a temporary image with its own id, header context is added and
                        // events win over cotos: with eventoId 5 and cotoId 9 only TIPOEVENTOID
                        // and EVENTOID are sent; cotoId goes only when eventoId is 0.
                        if (fileMobileTemp.getFileMobileTempId() != 0) {
                            i.putExtra(FILE_MOBILE_TEMP_ID, fileMobileTemp.getFileMobileTempId());

                            //Utilizamos estos datos para la cabecera de la foto
                            if (eventoId != 0) {
                                i.putExtra("TIPOEVENTOID", tipoEventoId);
                                i.putExtra("EVENTOID", eventoId);
                            } else if (cotoId != 0)
                                i.putExtra("COTOID", cotoId);

                        } else {
                            if (repository.getMultimediaIds() != null && repository.getMultimediaIds().length > viewHolder.getAdapterPosition())
                                i.putExtra(MULTIMEDIA_FILE_MOBILE_ID, repository.getMultimediaIds()[viewHolder.getAdapterPosition()]);
                        }

                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                    } else if (fileMobileTemp.getExtension().equalsIgnoreCase("pdf")) {

                        Intent i = new Intent(context, PDFActivity.class);

                        if (fileMobileTemp.getFileMobileTempId() != 0) {
                            i.putExtra(FILE_MOBILE_TEMP_ID, fileMobileTemp.getFileMobileTempId());
                        } else {
                            if (repository.getMultimediaIds() != null && repository.getMultimediaIds().length > viewHolder.getAdapterPosition())
                                i.putExtra(MULTIMEDIA_FILE_MOBILE_ID, repository.getMultimediaIds()[viewHolder.getAdapterPosition()]);
                        }

                        i.putExtra("SAVABLE", false);

                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                }


            }
        });


    }

    /**
     * Decodes the Base64 text to bytes, then to a bitmap, and scales it to the thumb_width by
     * thumb_height dimensions (pixels truncated to int) without filtering, so the aspect ratio is
     * not kept. It uses the same precedence as the click handler: the temporary file is checked
     * only when the saved one lacks an extension or bytes.
     */
    @Nullable
    private Bitmap getThumbnail(FileMobile fileMobile, FileMobileTemp fileMobileTemp) {
        Bitmap imgBytes = null;
        if (fileMobile != null && fileMobile.getExtension() != null && fileMobile.getBytes() != null) {

            // Image case
            if (fileMobile.getExtension().equalsIgnoreCase("png") ||
                    fileMobile.getExtension().equalsIgnoreCase("jpg") ||
                    fileMobile.getExtension().equalsIgnoreCase("jpeg")) {

                // Flag 0 is Base64.DEFAULT; malformed input makes decode throw
                // IllegalArgumentException, which is not caught here.
                byte[] decodedBytes = Base64.decode(fileMobile.getBytes(), 0);
                // decodeByteArray returns null for bytes that are not a valid image, and no
                // thumbnail is made then.
                Bitmap b = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

                if (b != null) imgBytes = Bitmap.createScaledBitmap(b, (int) context.getResources().getDimension(R.dimen.thumb_width), (int) context.getResources().getDimension(R.dimen.thumb_height), false);

            }

        } else if (fileMobileTemp != null && fileMobileTemp.getExtension() != null && fileMobileTemp.getBytes() != null) {

            // Image case
            if (fileMobileTemp.getExtension().equalsIgnoreCase("png") ||
                    fileMobileTemp.getExtension().equalsIgnoreCase("jpg") ||
                    fileMobileTemp.getExtension().equalsIgnoreCase("jpeg")) {

                byte[] decodedBytes = Base64.decode(fileMobileTemp.getBytes(), 0);
                Bitmap b = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

                if (b != null) imgBytes = Bitmap.createScaledBitmap(b, (int) context.getResources().getDimension(R.dimen.thumb_width), (int) context.getResources().getDimension(R.dimen.thumb_height), false);

            }
        }


        return imgBytes;

    }

    @Override
    public int getItemCount() {
        return photosFileMobile.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change when items shift and do not identify a photo.
        return (long) i;
    }

    /**
     * Calls notifyDataSetChanged, so it must run on the main thread; it re-reads the repository
     * and rebinds all cells.
     */
    public void updateData() {
        this.photosFileMobile = new ArrayList<>(repository.getAllPhotoFileMobiles());
        notifyDataSetChanged();
    }

    /**
     * Holds the cell's picture, its remove button and the card wrapping that button, looked up
     * once when cell_photo is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView galleryPhoto;
        public final ImageView removePhotoButton;

        public final CardView removePhotoLayout;

        public ViewHolder(View view) {
            super(view);

            galleryPhoto = (ImageView) view.findViewById(R.id.gallery_photo);
            removePhotoButton = (ImageView) view.findViewById(R.id.remove_photo_btn);

            removePhotoLayout = (CardView) view.findViewById(R.id.remove_photo_layout);
        }
    }

    /**
     * Gives callers the repository the adapter reads from and deletes through; their changes show
     * here after updateData.
     */
    public PhotosRepository getPhotoRepository() { return repository; }
}
