/*
 * Fixes the result type to the downloaded File, so urlDownload's callers get the file written to
 * the path they gave.
 */
package com.seltenix.frame.http;

import java.io.File;

public abstract class FileCallBack extends CallBack<File> {
}
