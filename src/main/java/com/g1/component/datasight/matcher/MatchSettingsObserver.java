package com.g1.component.datasight.matcher;

import com.g1.component.datasight.matcher.interflow.InterflowMatchObserver;
import com.g1.component.datasight.matcher.transactional.TransMatcherObserver;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.ResourceBundle;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes the stage's settings XML to the analysis bundle's "SettingXML" stream when the match
 * starts, for the interflow and transactional stages.
 */
public class MatchSettingsObserver extends AbstractMatcherListener implements InterflowMatchObserver, TransMatcherObserver {
    private static final Log log = LogFactory.getLog(MatchSettingsObserver.class);
    private final ResourceBundle bundle;
    private final String settingXML;

    public MatchSettingsObserver(ResourceBundle bundle, String settingXML) {
        this.bundle = bundle;
        this.settingXML = settingXML;
    }

    @Override
    public boolean isObserverApplicable() {
        // Writing needs a bundle. Every other method here assumes this check passed.
        return bundle != null;
    }

    @Override
    public void transMatchStarted() {
        // Only opening the stream or the writer can raise the IOException caught here. PrintWriter
        // does not throw on print errors.
        try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(bundle.createOutputStream("SettingXML"), "UTF-8"))) {
            writer.print(settingXML);
            // Ends the stream with a line break after the XML.
            writer.println();
        } catch (IOException e) {
            log.error("Couldn't write to SettingXML file.");
        }
    }

    /**
     * The remaining callbacks are required by the two observer interfaces; settings are written
     * only once, at start.
     */
    @Override
    public void inputRecordReceived(Map inputRecord) {
        // Nothing to write.
    }

    @Override
    public void candidateGroupStarted(Map suspectRecord, String candidateGroup) {
        // Nothing to write.
    }

    @Override
    public void writeSuspect(Map suspectRecord, String candidateGroup) {
        // Nothing to write.
    }

    @Override
    public void candidateRecordMatchStarted(Map candidate) {
        // Nothing to write.
    }

    @Override
    public void candidateRecordMatchFinished(Map matchRecord, String candidateGroup, boolean isExpressMatch) {
        // Nothing to write.
    }

    @Override
    public void candidateGroupFinished(Map suspectRecord) {
        // Nothing to write.
    }

    @Override
    public void candidateGroupStarted(DataMap suspect) {
        // Nothing to write.
    }

    @Override
    public void candidateRecordMatchStarted(DataMap candidate) {
        // Nothing to write.
    }

    @Override
    public void candidateRecordMatchFinished(DataMap candidate) {
        // Nothing to write.
    }

    @Override
    public void candidateGroupFinished(DataMap suspect, boolean hasCandidates) {
        // Nothing to write.
    }

    @Override
    public void transMatchFinished() {
        // Nothing to write.
    }
}
