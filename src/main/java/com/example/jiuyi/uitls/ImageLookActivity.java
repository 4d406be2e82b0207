package com.example.jiuyi.uitls;

import com.previewlibrary.GPreviewActivity;

/** The app's image preview screen. */
public class ImageLookActivity extends GPreviewActivity {
}
