/*
 * An activity with no members of its own; all its behaviour comes from BaseActivity.
 */
package com.elvino.family.jin.MyGallery;

import com.elvino.family.jin.BaseActivity;

public class MyGalleryUpload extends BaseActivity {
}
