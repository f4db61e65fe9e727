package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

public class MediaFiles {
    public List<MediaFile> mediaFileList;
}
