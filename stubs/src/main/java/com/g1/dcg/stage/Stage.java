// Host stand-in: the dataflow server's stage contract, run once per job.
package com.g1.dcg.stage;

public interface Stage {

    void execute(StageContext context) throws StageException;
}
