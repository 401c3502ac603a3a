/*
 * Replays an opponent's moves, received through a Receiver, on a dedicated thread. Bubble types
 * given to setBubbleTypes are only buffered here. When a GoingToAttachFromDropOperation arrives,
 * the thread removes that many types from the front of the buffer and passes them to the
 * superclass's setBubbleTypes. A ShootOperation calls aimTo and then blocks on backupLock until
 * onRoundOver sets roundOver, so shots are replayed one round at a time. resetAimFrame starts a
 * fresh thread for each aim frame, stopRound interrupts it, and reloadModel empties the buffer.
 */
package app.bubble.board;

import app.channel.Receiver;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.GoingToAttachFromDropOperation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.Operation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.ShootOperation;

import java.util.ArrayList;
import java.util.List;

public class RemoteBubbleScene extends BubbleContainer {

    public Receiver<Operation> operationSender;
    public Thread operatorThread;
    /**
     * This is the monitor for roundOver: the operator thread waits on it and onRoundOver notifies
     * it.
     */
    public Object backupLock = new Object();
    /**
     * Set by onRoundOver under backupLock, so a round-over that comes before the wait is not lost.
     */
    public boolean roundOver;
    /**
     * Holds the bubble types buffered by setBubbleTypes in arrival order; access is guarded by
     * synchronizing on the list itself.
     */
    public List<BubbleType> backupDropInBubbles = new ArrayList<>();

    public RemoteBubbleScene(boolean hasSidePanel, boolean mirrored, float size, BubbleModel model) {
        super(hasSidePanel, mirrored, size, model);
    }

    public RemoteBubbleScene(boolean hasSidePanel, boolean mirrored, float parentWidth, float parentHeight, BubbleModel model) {
        super(hasSidePanel, mirrored, parentWidth, parentHeight, model);
    }

    @Override
    public void attachToLayer(f.a.a.d.f.b layer, float x, float y, float rotate) {
        aimLineVisible = false;
        aiming = false;
        showNext = false;
        guideEnabled = false;
        setHurryEnabled(false);
        super.attachToLayer(layer, x, y, rotate);
    }

    /**
     * Each call interrupts the previous operator thread and starts a new one, so only the latest
     * takes operations. The thread ends when roundActive is false, when take returns null, on
     * interrupt, or when too few bubbles are backed up.
     */
    @Override
    public void resetAimFrame() {
        super.resetAimFrame();
        if (operatorThread != null && operatorThread.isAlive()) {
            operatorThread.interrupt();
        }
        operatorThread = new Thread() {
            @Override
            public void run() {
                this.setName("remoteOperator");
                // roundActive is rechecked only before each take, so a thread blocked in the
                // round-over wait ends only through an interrupt.
                while (roundActive) {
                    //从通信队列中取操作
                    Operation receivedOperation = operationSender.take();
                    if (receivedOperation == null) {
                        if (logger.isInfoEnabled()) logger.info("receivedOperation == null, quit");
                        return;
                    } else if (receivedOperation instanceof GoingToAttachFromDropOperation) {
                        // 同步掉下来的数量
                        int size = ((GoingToAttachFromDropOperation) receivedOperation).getNumber();
                        // 暂存掉下来的bubble
                        List<BubbleType> backup = new ArrayList<>(size);
                        // With size 3 and a buffer of [A, B, C, D], this applies [A, B, C] and
                        // leaves [D]. With only two types buffered, the thread returns without
                        // applying anything.
                        synchronized (backupDropInBubbles) {
                            for (int i = 0; i < size; i++) {
                                if (backupDropInBubbles.isEmpty()) {
                                    if (logger.isInfoEnabled())
                                        logger.info("backupDropInBubbles is empty, quit!");
                                    return;
                                }
                                // FIFO
                                backup.add(backupDropInBubbles.remove(0));
                            }
                        }
                        if (logger.isInfoEnabled())
                            logger.info("receivedOperation going2attach:" + backup);
                        // This calls the superclass version directly because this class's
                        // setBubbleTypes override only buffers.
                        RemoteBubbleScene.super.setBubbleTypes(backup);
                    }
                    if (receivedOperation instanceof ShootOperation) {
                        float angle = ((ShootOperation) receivedOperation).getShootDirectionAngle();
                        if (logger.isInfoEnabled()) logger.info("receivedOperation shoot:" + angle);
                        // roundOver is reset before aimTo so that a round-over left from the
                        // previous shot cannot release the wait below early.
                        synchronized (backupLock) {
                            roundOver = false;
                        }
                        aimTo(angle);
                        // block here until the round is over,
                        // or until interrupted when the round stops
                        synchronized (backupLock) {
                            try {
                                // The loop guards against wakeups that arrive before roundOver is
                                // set. An interrupt here, as sent by stopRound or the next
                                // resetAimFrame, ends the thread.
                                while (!roundOver) {
                                    backupLock.wait();
                                }
                            } catch (InterruptedException e) {
                                if (logger.isInfoEnabled()) logger.info("interruped seems game over");
                                return;
                            }
                        }
                    }
                }
            }

        };
        operatorThread.start();
    }

        @Override
        public void onRoundOver () {
            super.onRoundOver();
            synchronized (backupLock) {
                // 唤醒 remoteOperator 继续接收操作
                roundOver = true;
                backupLock.notifyAll();
            }
        }

        @Override
        public void stopRound() {
            super.stopRound();
            if(operatorThread != null && operatorThread.isAlive()) {
                operatorThread.interrupt();
            }
        }

        @Override
        public void reloadModel (BubbleModel model){
            super.reloadModel(model);
            synchronized (backupDropInBubbles) {
                // Clearing here keeps bubbles buffered for the old model from being applied after
                // the reload.
                backupDropInBubbles.clear();
            }
        }

        @Override
        public void setBubbleTypes (List<BubbleType > types) {
            // just backup
            synchronized (backupDropInBubbles) {
                // The superclass is not called; these types reach the board only when a matching
                // attach operation is received.
                backupDropInBubbles.addAll(types);
            }
        }

        public void setOperationSender (Receiver < Operation > operationSender) {
            this.operationSender = operationSender;
        }
    }
