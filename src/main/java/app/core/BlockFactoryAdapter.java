/*
 * Adapts a BlockCreator to Block.Factory: create passes each request unchanged to the wrapped
 * creator and returns its Block. provide builds a new adapter around a creator and wraps it with
 * InstanceFactory.create, so injection code gets a provider of that adapter.
 */
package app.core;

public final class
BlockFactoryAdapter implements Block.Factory
{
    public static
    InjectedProvider<Block.Factory>
    provide(
        final
        BlockCreator
            factory
    )
    {
        final
        BlockFactoryAdapter
            adapter =
                new
                    BlockFactoryAdapter
                    (
                        factory
                    );
        return
            InstanceFactory
                .create(
                    adapter
                );
    }

    @Override
    public
    Block
    create(
        BlockRequest
            request
    )
    {
        return
            this
                .factory
                .create(
                    request
                );
    }

    public
    BlockFactoryAdapter(
        BlockCreator
            factory
    )
    {
        this.factory = factory;
    }

    public final
    BlockCreator
        factory;
}
