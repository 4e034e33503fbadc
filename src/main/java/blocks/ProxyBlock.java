/*
 * Occupies a map cell on behalf of another block. Movement queries, gravity, parameter reads and
 * writes, traits and destruction all forward to the proxied block, so anything acting on the proxy
 * affects the real block. The proxy itself draws with the EMPTY block's renderer, reports
 * definition ID -1, is never dynamic, and keeps its own map reference without seeding visual
 * detail.
 */
package blocks;

import blocks.behavior.Trait;
import blocks.renderer.BlockRenderer;

import map.Direction;
import map.GameMap;

public class ProxyBlock extends GameBlock {

	// Stands in for another block, forwarding most queries to it.

	private GameBlock proxyFor;
	/**
	 * Marks the proxy as move-related; it is only read back through isMoveProxy.
	 */
	private boolean isMove;

	public ProxyBlock(GameBlock proxyFor, boolean isMove) {
		// The proxied definition is reused so inherited definition-based queries such as
		// hasBehavior and getDynamicBehavior match the real block.
		super(proxyFor.getDefinition());
		this.proxyFor = proxyFor;
		this.isMove = isMove;
	}

	@Override
	public float getVisualMoveFraction() {
		return proxyFor.getVisualMoveFraction();
	}

	@Override
	public float getMoveFraction() {
		return proxyFor.getMoveFraction();
	}

	@Override
	public Direction getGravity() {
		return proxyFor.getGravity();
	}

	@Override
	public Direction getMovementDirection() {
		return proxyFor.getMovementDirection();
	}

	@Override
	public int getMovementX() {
		return proxyFor.getMovementX();
	}

	@Override
	public int getMovementY() {
		return proxyFor.getMovementY();
	}

	@Override
	public Object getParameter(BlockParameter param) {
		return proxyFor.getParameter(param);
	}

	@Override
	public void setParameter(BlockParameter key, Object value) {
		proxyFor.setParameter(key, value);
	}

	public GameBlock getProxied() {
		return proxyFor;
	}

	@Override
	public boolean isDynamic() {
		return false;
	}

	@Override
	public void setMap(GameMap onMap) {
		this.onMap = onMap;
	}

	@Override
	public BlockRenderer getRenderer() {
		// Draws nothing of its own, since the real block is drawn in its own place.
		return GameBlock.EMPTY.getRenderer();
	}

	@Override
	public void move(int tick, Direction moveTo) {
		// A proxy cannot be moved through this overload.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isMoveFinished(int tick) {
		return proxyFor.isMoveFinished(tick);
	}

	@Override
	public boolean isMoving() {
		return proxyFor.isMoving();
	}

	@Override
	public boolean hasTrait(Trait t) {
		return proxyFor.hasTrait(t);
	}

	@Override
	public int getMovementStart() {
		return proxyFor.getMovementStart();
	}

	@Override
	public boolean equals(Object obj) {
		// A proxy equals itself and also the block it stands for, so a lookup that finds the proxy
		// can match the real block.
		if (!super.equals(obj)) {
			if (this.proxyFor == obj) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean hasParameter(BlockParameter param) {
		return proxyFor.hasParameter(param);
	}

	public boolean isMoveProxy() {
		return isMove;
	}

	@Override
	public int getDefinitionID() {
		// Returns -1 rather than the proxied block's ID, so a proxy never looks like a real block
		// of any definition.
		return -1;
	}

	@Override
	public void destroy(boolean instant, boolean showParticles, GameBlock destroyedBy) {
		proxyFor.destroy(instant, showParticles, destroyedBy);
	}

	@Override
	public void destroy(boolean instant, boolean showParticles, int sourceX, int sourceY) {
		proxyFor.destroy(instant, showParticles, sourceX, sourceY);
	}

}
