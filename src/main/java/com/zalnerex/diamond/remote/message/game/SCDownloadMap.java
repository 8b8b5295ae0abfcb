package com.zalnerex.diamond.remote.message.game;

import com.zalnerex.diamond.remote.data.FileInfo;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

/**
 * The files (daily maps, locale files) the client may download.
 */
@Event(name = Events.DOWNLOAD_MAP)
public class SCDownloadMap {
    public FileInfo[] maps;
}
