// Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.GetMetadataErrorException.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxApiException;

public class GetMetadataErrorException extends DbxApiException {
    public final GetMetadataError errorValue;

    public GetMetadataErrorException(GetMetadataError errorValue) {
        super("files/get_metadata: " + errorValue);
        this.errorValue = errorValue;
    }
}
