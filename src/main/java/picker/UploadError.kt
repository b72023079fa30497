package picker

/** Why an upload failed; message is its text. */
typealias UploadError = app.upload.UploadResult
