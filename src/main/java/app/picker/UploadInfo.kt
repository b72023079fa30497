package app.picker

typealias UploadInfo = app.upload.UploadInfo
