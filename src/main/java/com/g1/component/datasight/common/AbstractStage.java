/*
 * Base for stages. Each call to execute gets a fresh component context, runs doExecute and then
 * postExecute, and in a finally block releases any query manager that context created, even when
 * doExecute throws. initialize and dispose are final. They reach doInitialize or doDispose only
 * when a subclass overrides the matching is-method to return true, and both hooks do nothing by
 * default.
 */
package com.g1.component.datasight.common;

import com.g1.cdq.platform.ComponentContext;
import com.g1.cdq.platform.ServiceManager;
import com.g1.cdq.platform.datamanager.ModifiableQueryManager;
import com.g1.dcg.stage.Disposable;
import com.g1.dcg.stage.Initializable;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;

public abstract class AbstractStage implements Stage, Initializable, Disposable {

    /**
     * Creates the query manager lazily, so a stage that never asks for one causes no create and no
     * release.
     */
    private static class MyComponentContext implements ComponentContext {

        private ModifiableQueryManager queryManager = null;

        MyComponentContext() {
        }

        public ModifiableQueryManager getQueryManager(){
            if (queryManager == null) {
                queryManager = ServiceManager.getInstance().createDisposableQueryManager();
            }
            return queryManager;
        }

        public void tearDown() {
            if (queryManager != null) {
                queryManager.release();
            }
        }
    }

    protected AbstractStage() {
    }

    public final void initialize() {
        if (isInitializable()) {
            doInitialize();
        }
    }

    public final void dispose() {
        if (isDisposable()) {
            doDispose();
        }
    }

    public final void execute(StageContext context) throws StageException {
        MyComponentContext componentContext = null;
        try {
            componentContext = new MyComponentContext();
            doExecute(componentContext, context);
            postExecute();
        } finally {
            // Null only if the context constructor threw.
            if (componentContext != null) {
                componentContext.tearDown();
            }
        }
    }

    protected abstract void doExecute(ComponentContext componentContext, StageContext context) throws StageException;

    protected boolean isInitializable() {
        return false;
    }

    protected boolean isDisposable() {
        return false;
    }

    protected void doInitialize() {
    }

    protected void doDispose() {
    }

    private void postExecute() {
    }
}
