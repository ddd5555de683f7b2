/*
 * Stand-in for the image cropper library com.theartofdev.edmodo.cropper, which no registry here
 * serves: no cropping screen. start() opens the system image picker and the picked image comes
 * back to the activity under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
