package com.torrelix.update;

import androidx.core.content.FileProvider;

/**
 * Empty FileProvider subclass; all behaviour comes from FileProvider.
 */
public class UpdateFileProvider extends FileProvider {
}
