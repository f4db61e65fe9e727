package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

public class Creatives {
    public List<Creative> creativeList;
}
