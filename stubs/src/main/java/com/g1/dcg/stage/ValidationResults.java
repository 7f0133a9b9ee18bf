// Host stand-in: the errors found while settings are initialized.
package com.g1.dcg.stage;

import java.util.ArrayList;
import java.util.List;

public class ValidationResults {

    private final List<String> errors = new ArrayList<String>();

    public void addError(String message) {
        errors.add(message);
    }

    public boolean isSuccess() {
        return errors.isEmpty();
    }

    @Override
    public String toString() {
        return String.join("\n", errors);
    }
}
