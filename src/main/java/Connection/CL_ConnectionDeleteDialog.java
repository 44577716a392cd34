/*
 * Lets the user pick a stored connection by name in a modal dialog and, after a yes/no
 * confirmation, removes it from the stored connections. It then refreshes the main window and
 * hides.
 */
package Connection;

import Application.Controller.CL_Controller;
import Application.Model.CL_Connections;

import Bean.CL_BeanConnection;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Fenêtre de suppression d'une Connexion.
 */
public class CL_ConnectionDeleteDialog extends JDialog implements CL_Constants, ActionListener {

	private static final long serialVersionUID = 7104470383925016021L;

	private CL_Controller m_controller = null;
	private JComboBox<String> m_cboConnections = CL_AWT.createCombo300();
	private JButton m_btnDelete = null;
	private JButton m_btnCancel = null;

	/**
	 * Constructeur
	 *
	 * @param _controller : la fenêtre principale
	 */
	public CL_ConnectionDeleteDialog(CL_Controller _controller) {
		super(_controller, true);
		m_controller = _controller;
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_ConnectionAddDialog.tr(4));
		JPanel pnl = new JPanel(new GridBagLayout());
		CL_AWT.addRow(pnl, -1, CL_ConnectionAddDialog.tr(33), m_cboConnections);
		getContentPane().add(pnl);
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnDelete = CL_AWT.createButton120(this, CL_ConnectionAddDialog.tr(150)));
		pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_ConnectionAddDialog.tr(15)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);
		// The combo is filled once here; refresh() is public so it can be reloaded before a later
		// showing.
		refresh();
		pack();
		setResizable(false);
	}

	/**
	 * Recharge la liste des connexions
	 */
	public void refresh() {
		m_cboConnections.removeAllItems();
		for (CL_BeanConnection bc : CL_Connections.selectAll())
			m_cboConnections.addItem(bc.getName());
	}

	/**
	 * Supprimer (après confirmation), Annuler
	 */
	public void actionPerformed(ActionEvent e) {
		// The selection is read before branching; it is null when no connections are stored, and
		// then Delete does nothing.
		Object o = m_cboConnections.getSelectedItem();
		if (e.getSource() == m_btnCancel)
			setVisible(false);
		else if (o != null && CL_OptionPane.showConfirmDialog(this, CL_AWT.createLabel(CL_ConnectionAddDialog.tr(151) + " " + o + " ?"), "EasyFtpMultiClient", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			// Removal is by name and affects the first stored node whose name matches.
			CL_Connections.deleteRecord(o.toString());
			m_controller.refresh();
			// Any answer other than Yes skips this block and leaves the dialog open.
			setVisible(false);
		}
	}
}
