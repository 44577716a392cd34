package Connection;

import Application.Controller.CL_Controller;
import Application.Model.CL_Connections;

import Bean.CL_BeanConnection;

import Util.CL_AWT;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Fenêtre de modification d'une Connexion : le formulaire d'ajout, rempli avec la connexion choisie.
 */
public class CL_ConnectionModifyDialog extends CL_ConnectionAddDialog {

	private static final long serialVersionUID = -2035528830712483626L;

	private ArrayList<CL_BeanConnection> m_alConnections = new ArrayList<CL_BeanConnection>();
	private JComboBox<String> m_cboConnections = CL_AWT.createCombo300();

	/**
	 * Constructeur
	 *
	 * @param _controller : la fenêtre principale
	 */
	public CL_ConnectionModifyDialog(CL_Controller _controller) {
		super(_controller);
		setTitle(tr(3));
		m_txtName.setEditable(false);
		CL_AWT.addRow(m_pnlForm, 0, tr(33), m_cboConnections);
		m_cboConnections.addActionListener(this);
		refresh();
		pack();
	}

	/**
	 * Recharge la liste des connexions et le formulaire
	 */
	public void refresh() {
		Object o = m_cboConnections.getSelectedItem();
		m_cboConnections.removeAllItems();
		m_alConnections = CL_Connections.selectAll();
		for (CL_BeanConnection bc : m_alConnections)
			m_cboConnections.addItem(bc.getName());
		if (o != null)
			m_cboConnections.setSelectedItem(o);
	}

	/**
	 * Enregistre les modifications, par nom
	 */
	@Override
	protected void save(CL_BeanConnection _bc) {
		CL_Connections.updateRecord(_bc);
	}

	/**
	 * Choix d'une connexion, sinon les boutons du formulaire
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() != m_cboConnections)
			super.actionPerformed(e);
		else if (m_cboConnections.getSelectedIndex() < 0)
			fill(new CL_BeanConnection());
		else
			fill(m_alConnections.get(m_cboConnections.getSelectedIndex()));
	}
}
