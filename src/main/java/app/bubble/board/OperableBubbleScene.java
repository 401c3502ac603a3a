/*
 * Blocks shooting outside an active round and reports the local player's moves to an optional
 * Sender. Each rise sends a ShootOperation with lastAimAngle, and each drop-to-attach sends its
 * bubble count before the superclass handles it. With no sender set, the scene behaves like its
 * superclass apart from the round check.
 */
package app.bubble.board;

import app.background.cache.BubbleSprite;
import app.channel.Sender;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.GoingToAttachFromDropOperation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.Operation;
import com.lanrilix.bubble.ocean.multiplayer.message.operation.ShootOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Bubble scene that forwards its shoot and drop-to-attach operations to an operation sender
 */
abstract public class OperableBubbleScene extends BubbleContainer {
    public Sender<Operation> operationSender;

    public OperableBubbleScene(boolean hasSidePanel, boolean mirrored, float size, BubbleModel model) {
        super(hasSidePanel, mirrored, size, model);
    }

    public OperableBubbleScene(boolean hasSidePanel, boolean mirrored, float parentWidth, float parentHeight, BubbleModel model) {
        super(hasSidePanel, mirrored, parentWidth, parentHeight, model);
    }

    public OperableBubbleScene(float boardWidth, float boardHeight, BubbleModel model) {
        super(boardWidth, boardHeight, model);
    }

    public void setOperationSender(Sender<Operation> operationSender) {
        this.operationSender = operationSender;
    }

    /**
     * No shot is taken outside an active round.
     */
    @Override
    public boolean tryShoot() {
        if (!roundActive) {
            return false;
        } else {
            return super.tryShoot();
        }
    }

    @Override
    public void onRise() {
        // send shoot at angle
        if (operationSender != null) {
            // RemoteBubbleScene passes this angle to aimTo when it replays the shot.
            if (logger.isInfoEnabled()) logger.info("sendOperation shoot:" + lastAimAngle);
            operationSender.send(new ShootOperation(lastAimAngle));
        }
    }

    @Override
    public void riseBubbles(List<BubbleType> roots, ArrayList<BubbleSprite> flyAwayBubbles) {
        if (operationSender != null) {
            int size = roots.size();

            if (logger.isInfoEnabled()) logger.info("sendOperation going2attach:" + size);
            // With a sender set, an empty roots list sends nothing and also skips
            // super.riseBubbles, so flyAwayBubbles is not passed on. Without a sender the
            // superclass always runs.
            if (size == 0) {
                // 没有需要附着的泡泡，不发送也不继续处理
                logger.warn("going2attach size is 0!");
                return;
            }
            operationSender.send(new GoingToAttachFromDropOperation(size));
        }
        super.riseBubbles(roots, flyAwayBubbles);
    }
}
